/*
 * Dialog that shows a content age rating as an icon, a colored title and a subtitle, with yes/no
 * buttons only for the adult band. The constructor stores the raw age; onCreate inflates the
 * layout, and bindViews snaps that age to its band and fills the views. The click listener must be
 * set with setButtonListener before the dialog is first shown, because bindViews reads it once
 * during onCreate.
 */
package app.rating;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.tv.R;

public class RatingDialog extends Dialog {

    private Context context;
    private Resources resources;

    private ImageView ratingImage;
    private TextView ratingTitle;
    private TextView ratingSubtitle;

    private Drawable icon;

    private Button yesButton;
    private Button noButton;

    /**
     * Starts at -1 until the constructor sets it; bindViews later overwrites it with the band
     * start.
     */
    private int ageRating = -1;
    public View.OnClickListener buttonListener;

    public RatingDialog(Context context, int themeResId, int rating) {
        super(context, themeResId);

        this.context = context;
        this.resources = context.getResources();
        this.ageRating = rating;
    }

    /**
     * Fills the three rating views; the icon is also kept in a field.
     */
    private void showRating(Drawable icon, int color, String title, String subtitle) {

        this.icon = icon;
        this.ratingImage.setImageDrawable(icon);

        this.ratingTitle.setTextColor(color);
        this.ratingTitle.setText(title);

        this.ratingSubtitle.setText(subtitle);
    }

    private void bindViews() {
        ratingImage = findViewById(R.id.rating_imageview);
        ratingTitle = findViewById(R.id.rating_title);
        ratingSubtitle = findViewById(R.id.rating_subtitle);

        yesButton = findViewById(R.id.yes_btn);
        noButton = findViewById(R.id.no_btn);

        // Snap the age to the start of its rating band
        if ( this.ageRating > 0 && this.ageRating < 6 ) {
            this.ageRating = 0;
        } else if ( this.ageRating >= 6 && this.ageRating < 12 ) {
            this.ageRating = 6;
        } else if ( this.ageRating >= 12 && this.ageRating < 15 ) {
            this.ageRating = 12;
        } else if ( this.ageRating >= 15 && this.ageRating < 18 ) {
            this.ageRating = 15;
        } else if ( this.ageRating >= 18 ) {
            this.ageRating = 18;
        }

        // Each case sets the band's icon, title color, label and explanatory subtitle.
        switch (this.ageRating) {
            case 0:
                showRating(resources.getDrawable(R.drawable.content_rating_0),
                        Color.rgb(0x10, 0xEF, 0x98),
                        "普遍級",
                        "一般觀眾皆可觀賞。");
                break;
            case 6:
                showRating(resources.getDrawable(R.drawable.content_rating_6),
                        Color.rgb(0x19, 0x95, 0xD5),
                        "保護級",
                        "未滿6歲不得觀賞。\n6歲以上未滿12歲，\n需成人陪伴觀賞。");
                break;
            case 12:
                showRating(resources.getDrawable(R.drawable.content_rating_12),
                        Color.rgb(0xE7, 0xC9, 0x09),
                        "輔導十二歲級",
                        "未滿12歲不得觀賞。");
                break;
            case 15:
                showRating(resources.getDrawable(R.drawable.content_rating_15),
                        Color.rgb(0xF7, 0x6D, 0x0B),
                        "輔導十五歲級",
                        "未滿15歲不得觀賞。");
                break;
            case 18:
                showRating(resources.getDrawable(R.drawable.content_rating_18),
                        Color.rgb(0xFF, 0x24, 0x22),
                        "限制級",
                        "未滿18歲不得觀賞。");
                break;

        }

        // Only the 18 band asks for confirmation: both buttons are shown and wired to
        // buttonListener, and yes takes focus. For every other band they are hidden and their
        // listeners cleared.
        if ( this.ageRating == 18 ) {
            yesButton.setVisibility(View.VISIBLE);
            yesButton.setOnClickListener(buttonListener);
            yesButton.requestFocus();

            noButton.setVisibility(View.VISIBLE);
            noButton.setOnClickListener(buttonListener);
        } else {
            yesButton.setVisibility(View.GONE);
            yesButton.setOnClickListener(null);

            noButton.setVisibility(View.GONE);
            noButton.setOnClickListener(null);
        }

    }

    public void setButtonListener(View.OnClickListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog_layout);

        // The views exist only after setContentView, so binding must follow it.
        bindViews();
    }

}
