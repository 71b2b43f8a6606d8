/*
 * Photo slot that inflates select_photo_view into itself and switches among a few visual states by
 * toggling a camera icon, a rounded image and a tip text. The empty state shows only the camera
 * icon; setRoundedImage shows the photo and stores its path; showErroTip shows the camera with a
 * failure tip and drops the path; showSuccessTip swaps in a checked camera image and turns off
 * clicks. Taps and long presses are routed to a SelectPhotoListener, and which callback fires
 * depends on which child is visible.
 */
package com.dalvevia.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvevia.app.R;

/**
 * 选择图片的控件
 */
public class SelectPhotoView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private ImageView cameraIcon;
    private SelectableRoundedImageView roundedImage;
    private TextView tipText;
    private SelectPhotoListener listener;
    /**
     * Path of the photo now shown; null until setRoundedImage succeeds, and null again after
     * clearRoundedImage or showErroTip.
     */
    private String path;

    public String getPath() {
        return path;
    }

    public SelectPhotoView(Context context) {
        this(context, null);
    }

    public SelectPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout.
        View view = View.inflate(context, R.layout.select_photo_view, this);
        cameraIcon = (ImageView) view.findViewById(R.id.cameraIcon);
        roundedImage = (SelectableRoundedImageView) view.findViewById(R.id.roundedImage);
        tipText = (TextView) view.findViewById(R.id.tipTextBankInfo);
        cameraIcon.setVisibility(VISIBLE);
        roundedImage.setVisibility(GONE);
        tipText.setVisibility(GONE);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setRoundedImage(Bitmap bitmap, String path) {
        // A null bitmap or empty path is ignored and the current state stays as it is.
        if (bitmap != null && !TextUtils.isEmpty(path)) {
            cameraIcon.setVisibility(GONE);
            tipText.setVisibility(GONE);
            roundedImage.setVisibility(VISIBLE);
            roundedImage.setImageBitmap(bitmap);
            this.path = path;
        }
    }

    /**
     * Back to the empty state; the path is dropped so the photo is no longer sent.
     */
    public void clearRoundedImage() {
        path = null;
        roundedImage.setImageBitmap(null);
        roundedImage.setVisibility(GONE);
        cameraIcon.setVisibility(VISIBLE);
        tipText.setVisibility(GONE);
    }

    public void showErroTip() {
        cameraIcon.setVisibility(VISIBLE);
        cameraIcon.setImageResource(R.drawable.camera);
        tipText.setVisibility(VISIBLE);
        roundedImage.setVisibility(GONE);
        path = null;
        tipText.setText(getContext().getString(R.string.uploadBorrowerIDCardFailedTip));
    }

    public void showSuccessTip() {
        cameraIcon.setVisibility(VISIBLE);
        cameraIcon.setImageResource(R.drawable.camera_right);
        tipText.setVisibility(GONE);
        // The tip text is set but kept GONE, so only the icon change shows.
        tipText.setText(getContext().getString(R.string.uploadBorrowerIDCardSuccessTip));
        // 无法点击选择
        this.setClickable(false);
        // 无法长按删除
        this.setLongClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Select only fires while the camera icon shows, as in the empty or error state; a tap
            // on a shown photo does nothing.
            if (cameraIcon.getVisibility() == VISIBLE) {
                listener.selectPhoto(this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press only counts while a photo is shown; it then returns true to consume the
        // press even without a listener, and otherwise returns false.
        if (roundedImage.getVisibility() == VISIBLE) {
            if (listener != null) {
                listener.deletePhoto(this);
            }
            return true;
        }
        return false;
    }

    public void setSelectPhotoListener(SelectPhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the SelectPhotoView itself, so one listener can tell several slots
     * apart.
     */
    public interface SelectPhotoListener {
        void selectPhoto(View v);

        void deletePhoto(View v);
    }
}
