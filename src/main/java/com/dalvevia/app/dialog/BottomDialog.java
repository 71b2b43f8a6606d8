/*
 * Photo-source chooser dialog with cancel, select-from-album and take-picture buttons. The Builder
 * inflates bottom_dialog and wires the buttons. The two photo buttons hand the dialog's tag to the
 * listener, so one listener can serve several dialogs and tell them apart, while cancel only
 * dismisses.
 */
package com.dalvevia.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dalvevia.app.R;

public class BottomDialog extends Dialog {
    private int tag;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public BottomDialog(Context context) {
        this(context, R.style.BottomDialogStyle);
    }

    /**
     * Private, so every instance built through the public constructor uses BottomDialogStyle.
     */
    private BottomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The listener field is read when a photo button is clicked, not when create runs, so calling
     * setListener after create still takes effect; the button fields are overwritten by each
     * create.
     */
    public static class Builder {
        private Context mContext;
        private ChoosePhotoListener listener;
        private Button cancelButton;
        private Button takingPictureButton;
        private Button selectFromAlbumButton;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(ChoosePhotoListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomDialog create(int tag) {
            final BottomDialog dialog = new BottomDialog(mContext);
            dialog.setTag(tag);
            dialog.setContentView(R.layout.bottom_dialog);
            cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
            selectFromAlbumButton = (Button) dialog.findViewById(R.id.selectFromAlbumButton);
            takingPictureButton = (Button) dialog.findViewById(R.id.takingPictureButton);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            selectFromAlbumButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Neither photo button dismisses the dialog; closing it after a choice is left
                    // to the listener.
                    listener.onSelectPhoto(tag);
                }
            });

            takingPictureButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTakingPhoto(tag);
                }
            });

            return dialog;
        }

        /**
         * Uses -1 as the tag when the caller does not need one.
         */
        public BottomDialog create() {
            return create(-1);
        }
    }

    public interface ChoosePhotoListener {
        void onSelectPhoto(int tag);

        void onTakingPhoto(int tag);
    }
}
