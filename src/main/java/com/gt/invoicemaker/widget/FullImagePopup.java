/*
 * Shows one picture full screen: the constructor builds an ImageView that fills the dialog, closes
 * the dialog on a tap, and has Picasso load the picture into it.
 */
package com.gt.invoicemaker.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gt.invoicemaker.R;
import com.gt.invoicemaker.utils.Constants;
import com.squareup.picasso.Picasso;

/** A chat picture at full size. */
public class FullImagePopup extends Dialog {

    public FullImagePopup(Context context, String image) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setOnClickListener(v -> dismiss());
        // A value starting with "http" is loaded as given; any other value, such as "a.jpg",
        // becomes CHAT_IMAGE_PREFIX_PATH + "a.jpg".
        String url = image.startsWith("http") ? image : Constants.CHAT_IMAGE_PREFIX_PATH + image;
        Picasso.get().load(url).placeholder(R.drawable.user_default_image).into(imageView);
    }
}
