/*
 * Wraps an inflated banner layout in a FrameLayout and binds BannerInfo to it. Every constructor
 * runs init, which inflates the binding and adds its root as a child. setBannerInfo binds the
 * data, makes an overlay tap report the banner's link, and makes the close button set a closed
 * flag and report the dismissal; once that flag is set, later setBannerInfo calls do nothing.
 */
package app.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telvivik.mobile.databinding.ViewBannerBinding;

import se.melterel.contactsync.clientapi.banner.BannerInfo;

public class InfobannerViewComponent extends FrameLayout {
    private ViewBannerBinding mBinding;
    /**
     * Set only by the close button and never reset, so a closed banner ignores all new data for
     * the life of this view.
     */
    private boolean mInfobannerManuallyClosed;

    public interface ClickListener {
        void onBannerLinkClicked(String link);
        void onBannerDismissed();
    }

    public InfobannerViewComponent(Context context) {
        super(context);

        init();
    }

    public InfobannerViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public InfobannerViewComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public InfobannerViewComponent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        mBinding = ViewBannerBinding.inflate(LayoutInflater.from(getContext()));
        addView(mBinding.getRoot());
    }

    public void setBannerInfo(final BannerInfo data, final ClickListener clickListener) {
        if (data == null || mInfobannerManuallyClosed) {
            return;
        }

        mBinding.setBannerinfo(data);
        mBinding.infoOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed: taps still work and closing still sets the flag, but
                // nothing is reported.
                if (clickListener != null) {
                    clickListener.onBannerLinkClicked(data.getLink());
                }
            }
        });
        mBinding.infobannerClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfobannerManuallyClosed = true;
                if (clickListener != null) {
                    clickListener.onBannerDismissed();
                }
            }
        });
    }

    public boolean isManuallyClosed() {
        return mInfobannerManuallyClosed;
    }
}
