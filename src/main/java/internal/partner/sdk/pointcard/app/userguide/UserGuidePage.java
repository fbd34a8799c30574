/*
 * newInstance stores the page index in the fragment's arguments, so a fragment the system
 * recreates shows the same page. onCreateView reads the index back and picks the intro text for
 * page 0 and the start text for any other page. It then binds all three buttons and hides those
 * not meant for this page.
 */
package internal.partner.sdk.pointcard.app.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * One page of the user guide. The first page has the next button (1); the second has the login
 * (3) and point card setup (2) buttons. Clicks go to the activity's ButtonListener.
 */
public final class UserGuidePage extends Fragment {

    public interface ButtonListener {
        void onGuideButtonClick(int button);
    }

    static final String PAGE = "page";

    public static UserGuidePage newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        UserGuidePage fragment = new UserGuidePage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rpcsdk_user_guide_page, container, false);
        // requireArguments throws if the fragment was made without newInstance; a Bundle with no
        // page key reads as 0.
        int page = requireArguments().getInt(PAGE);
        ((TextView) view.findViewById(R.id.rpcsdk_user_guide_text))
                .setText(page == 0 ? R.string.rpcsdk_user_guide_intro : R.string.rpcsdk_user_guide_start);
        bindButton(view, R.id.rpcsdk_user_guide_next, 1, page == 0);
        bindButton(view, R.id.rpcsdk_user_guide_login, 3, page == 1);
        bindButton(view, R.id.rpcsdk_user_guide_setup, 2, page == 1);
        return view;
    }

    private void bindButton(View root, int id, final int button, boolean shown) {
        View view = root.findViewById(id);
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        // The activity is looked up when the button is clicked, so a recreated activity still
        // receives the click. An activity that does not implement ButtonListener makes the cast
        // throw.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ButtonListener) requireActivity()).onGuideButtonClick(button);
            }
        });
    }
}
