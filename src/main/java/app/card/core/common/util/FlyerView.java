package app.card.core.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import app.card.core.common.model.NafData;

/**
 * Shows the pages of a flyer (nafData) in an ImageView, one page at a time: a tap on the right
 * half of the image goes to the next page, on the left half to the previous one, within the
 * flyer's pages. A page is loaded from its URL (a PNG, base64-encoded) by loadTask into pageCache
 * and decoded by decodeTask into bitmapCache; the page shown (nafBitmap) is drawn on flyerBitmap
 * through flyerCanvas at the flyer's size. While paused, decoded pages are kept but not drawn.
 */
public class FlyerView {

    /**
     * One thread shared by all views, so loads and decodes run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Listener {
        /** The page shown (from 1) of page_count pages. */
        void onPageChanged(int page_no, int page_count);
    }

    /** A background job whose result is handed on on the main thread unless it was cancelled. */
    public static class Task {
        private final Future<?> future;
        /**
         * Both are read on the main thread just before the result is handed on.
         */
        private volatile Runnable done;
        private volatile boolean cancelled;

        Task(final Runnable work, Runnable done) {
            this.done = done;
            final Handler main = new Handler(Looper.getMainLooper());
            future = EXECUTOR.submit(() -> {
                work.run();
                // The post happens even after cancel once work has finished. The cancelled flag
                // drops it there.
                main.post(() -> {
                    Runnable then = this.done;
                    if (!cancelled && then != null) {
                        then.run();
                    }
                });
            });
        }

        public void cancel() {
            cancelled = true;
            // Interrupts the worker. Work that does not stop still posts, and the flag drops its
            // result.
            future.cancel(true);
        }

        /** Drops what the task would hand on. */
        public void release() {
            done = null;
        }
    }

    public Listener listener;
    public boolean paused;
    public boolean started;
    public NafData nafData;
    /**
     * -1 until the first startPage.
     */
    public int currentPage = -1;
    public Task loadTask;
    public Task decodeTask;
    /** The loaded pages (base64 PNG) by page index. */
    public LruCache<Integer, String> pageCache = new LruCache<>(8);
    /** The decoded pages by page index. */
    public LruCache<Integer, Bitmap> bitmapCache = new LruCache<>(3);
    public Bitmap nafBitmap;
    public ImageView imageView;
    public Bitmap flyerBitmap;
    public Canvas flyerCanvas;
    private boolean backward;

    public FlyerView(Context context, ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The side is taken on touch down, and the click that follows uses it.
                backward = event.getX() < view.getWidth() / 2f;
            }
            // Returning false lets the click listener still fire.
            return false;
        });
        imageView.setOnClickListener(view -> {
            int page = currentPage + (backward ? -1 : 1);
            // Taps past the first or last page are ignored.
            if (started && nafData != null && page >= 0 && page < nafData.pages.size()) {
                // For example, page 4 loads pages 4, 5 and 6, where they exist.
                startPage(page, 3);
            }
        });
    }

    /** Shows the page (from 0) and loads it and the pages after it, count pages in all, that are not loaded yet. */
    public void startPage(final int page, int count) {
        started = true;
        currentPage = page;
        // listener must be set before the first page. The reported number is 1-based, so index 0
        // of 5 pages reports 1 and 5.
        listener.onPageChanged(page + 1, nafData.pages.size());
        // A kept bitmap is shown at once. Otherwise the previous page stays until the decode
        // finishes.
        if (hasPage(page)) {
            redraw();
        }
        if (loadTask != null) {
            // Only the newest load hands on; an earlier one is cancelled.
            loadTask.cancel();
        }
        final List<String> pages = nafData.pages;
        // Clamped to the page count. For example, page 9 with count 3 and 10 pages loads page 9
        // only.
        final int end = Math.min(page + count, pages.size());
        loadTask = new Task(() -> {
            for (int p = page; p < end; p++) {
                // Pages already loaded are skipped. A failed request leaves a gap that the next
                // load tries again.
                if (pageCache.get(p) == null) {
                    String data = ShopApi.request(pages.get(p), null);
                    if (data != null) {
                        pageCache.put(p, data);
                    }
                }
            }
        }, () -> decode(page));
    }

    private void decode(final int page) {
        final String data = pageCache.get(page);
        // Nothing to do when the page failed to load or is already decoded.
        if (data == null || hasPage(page)) {
            return;
        }
        if (decodeTask != null) {
            decodeTask.cancel();
        }
        // An array, so the worker can pass the bitmap to the main-thread step.
        final Bitmap[] decoded = new Bitmap[1];
        decodeTask = new Task(() -> {
            byte[] png = Base64.decode(data, Base64.DEFAULT);
            decoded[0] = BitmapFactory.decodeByteArray(png, 0, png.length);
        }, () -> {
            // A failed decode stores nothing, so the page can be decoded again later.
            if (decoded[0] != null) {
                bitmapCache.put(page, decoded[0]);
                // Pages are cached even while paused or after paging on, but only the current page
                // is drawn.
                if (!paused && page == currentPage) {
                    redraw();
                }
            }
        });
    }

    /** True while the page is decoded and kept. */
    public boolean hasPage(int page) {
        return bitmapCache.get(page) != null;
    }

    /** Draws the current page on the flyer image. */
    public void redraw() {
        Bitmap page = bitmapCache.get(currentPage);
        // Keeps the last drawn page when the current one is not decoded yet.
        if (page != null) {
            nafBitmap = page;
        }
        if (nafBitmap == null) {
            return;
        }
        if (flyerBitmap == null) {
            // Created once at the flyer's size, and every page is scaled into it.
            flyerBitmap = Bitmap.createBitmap(nafData.width, nafData.height, Bitmap.Config.ARGB_8888);
            flyerCanvas = new Canvas(flyerBitmap);
            imageView.setImageBitmap(flyerBitmap);
        }
        // Cleared first, so a page with transparency does not show the one before.
        flyerCanvas.drawColor(Color.WHITE);
        flyerCanvas.drawBitmap(nafBitmap, null, new Rect(0, 0, flyerBitmap.getWidth(), flyerBitmap.getHeight()), null);
        // The bitmap changed in place, so the view must be told to redraw.
        imageView.invalidate();
    }
}
