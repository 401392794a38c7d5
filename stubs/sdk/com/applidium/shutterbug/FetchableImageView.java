package com.applidium.shutterbug;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.applidium.shutterbug.utils.ShutterbugManager;

import java.util.concurrent.Future;

/**
 * Small replacement for Shutterbug's FetchableImageView, in the form the app's code uses: an
 * ImageView that shows the image of a URL, fetched by ShutterbugManager off the main thread,
 * optionally as a thumbnail of a given size, and tells its listener about progress, the fetched
 * Drawable or failure. A new request (or cancelCurrentImageLoad) drops the answer of the previous one.
 */
public class FetchableImageView extends ImageView {
    private FetchableImageViewListener listener;
    private volatile Object currentRequest;
    private Future<?> currentDownload;

    public FetchableImageView(Context context) {
        super(context);
    }

    public FetchableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(FetchableImageViewListener listener) {
        this.listener = listener;
    }

    public void setImage(String url) {
        load(url, 0, 0, 0, true, true);
    }

    public void setImage(String url, int placeholderDrawableId) {
        load(url, 0, 0, placeholderDrawableId, true, true);
    }

    /**
     * @param memoryCache keep the image in the memory cache
     * @param diskCache   keep the downloaded file in the disk cache
     */
    public void setImage(String url, int placeholderDrawableId, boolean memoryCache, boolean diskCache) {
        load(url, 0, 0, placeholderDrawableId, memoryCache, diskCache);
    }

    /** Shows the image decoded for about width x height pixels (0: any). */
    public void setThumbUrl(String url, int width, int height) {
        load(url, width, height, 0, true, true);
    }

    public void setThumbUrl(String url, int width, int height, int placeholderDrawableId) {
        load(url, width, height, placeholderDrawableId, true, true);
    }

    public void cancelCurrentImageLoad() {
        currentRequest = null;
        if (currentDownload != null) {
            currentDownload.cancel(false);
            currentDownload = null;
        }
    }

    private void load(String url, int width, int height, int placeholderDrawableId, boolean memoryCache,
                      boolean diskCache) {
        cancelCurrentImageLoad();
        if (placeholderDrawableId != 0) {
            setImageResource(placeholderDrawableId);
        } else {
            setImageDrawable(null);
        }
        final Object request = new Object();
        currentRequest = request;
        currentDownload = ShutterbugManager.getSharedImageManager(getContext()).load(url, width, height,
                memoryCache, diskCache, new ShutterbugManager.ShutterbugManagerListener() {
                    @Override
                    public void onImageSuccess(ShutterbugManager manager, Drawable drawable, String url) {
                        if (currentRequest != request) {
                            return;
                        }
                        currentRequest = null;
                        currentDownload = null;
                        setImageDrawable(drawable);
                        if (listener != null) {
                            listener.onImageFetched(drawable, url);
                        }
                    }

                    @Override
                    public void onImageFailure(ShutterbugManager manager, String url) {
                        if (currentRequest != request) {
                            return;
                        }
                        currentRequest = null;
                        currentDownload = null;
                        if (listener != null) {
                            listener.onImageFailure(url);
                        }
                    }

                    @Override
                    public void onImageProgress(int bytesProgress, int bytesTotal) {
                        FetchableImageViewListener current = listener;
                        if (currentRequest == request && current != null) {
                            current.onImageProgress(bytesProgress, bytesTotal);
                        }
                    }
                });
    }

    public interface FetchableImageViewListener {
        /** Called on the download thread. */
        void onImageProgress(int progressCompleted, int progressTotal);

        void onImageFetched(Drawable drawable, String url);

        void onImageFailure(String url);
    }
}
