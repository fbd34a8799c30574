package app.util;

import appcore.AppInstance;
import runtime.Preconditions;
import sessions.SessionsComponent;
import sessions.SessionsComponentImpl;
import sessions.SharedSessionRepository;

/**
 * Holds the shared session repository, looked up lazily from the app's sessions component.
 */
public abstract class SharedSessionHolder {
    public static SharedSessionRepository sharedRepository;

    /**
     * Looks up the repository on first use and refreshes it when its flag is set; any failure is
     * ignored.
     */
    public static final void refreshSharedSession() {
        // Every Exception, including a failed cast or a missing repository, is swallowed; Errors
        // still propagate.
        try {
            // Cached after the first successful lookup; a failed or null lookup leaves it null, so
            // the next call retries.
            if (sharedRepository == null) {
                sharedRepository = (SharedSessionRepository) ((SessionsComponentImpl) (SessionsComponent) AppInstance.getInstance().get(SessionsComponent.class)).sharedSessionRepository.get();
            }
            SharedSessionRepository repository = sharedRepository;
            if (repository == null) {
                Preconditions.throwUninitializedProperty("sharedSessionRepository");
                throw null;
            }

            // Refresh runs only while the enabled flag is set.
            if (repository.enabled) {
                if (repository == null) {
                    Preconditions.throwUninitializedProperty("sharedSessionRepository");
                    throw null;
                }

                repository.refresh();
            }
        } catch (Exception e) {
        }

    }
}
