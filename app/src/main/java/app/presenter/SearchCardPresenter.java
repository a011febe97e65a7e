/*
 * Leanback presenter that renders search results as image cards with a title, a subtitle and a
 * main image. onCreateViewHolder builds a card whose info area switches to a highlight color when
 * selected, and it stores the parent's context, which onBindViewHolder later uses for Glide.
 * Binding sizes the image and picks the text and image URL by result type (EPG, event or program).
 * onUnbindViewHolder clears the images so a recycled card starts empty.
 */
package app.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mivenix.tv.R;
import com.belrenor.vdapi.model.SearchEpgItem;
import com.belrenor.vdapi.model.SearchEventItem;
import com.belrenor.vdapi.model.SearchProgItem;

public class SearchCardPresenter extends Presenter {

    /**
     * Card image size in pixels, written into the image view's layout params on every bind.
     */
    private int cardWidth = 313;
    private int cardHeight = 176;
    /**
     * Captured in onCreateViewHolder and read by onBindViewHolder, so it holds the context of the
     * most recently used parent.
     */
    private Context context;

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        ImageCardView view = (ImageCardView) viewHolder.view;
        ImageView imageView = view.getMainImageView();
        setImageSize(imageView, this.cardWidth, this.cardHeight);

        String title = "";
        String subtitle = "";
        String imageUrl = "";

        // Objects of any other type leave title, subtitle and image URL at their initial values.
        if ( o instanceof SearchEpgItem ) {
            SearchEpgItem epgItem = (SearchEpgItem) o;

            // Titles may carry the subtitle after a '#'
            if ( epgItem.getTitle().contains("#") ) {
                // Limit -1 keeps trailing empty parts, and contains("#") guarantees at least two
                // parts: "News#Evening" gives "News" and "Evening", "News#" gives "News" and an
                // empty subtitle, and text after a second '#' is dropped.
                String[] titles = epgItem.getTitle().split("#", -1);

                title = titles[0];
                subtitle = titles[1];
            } else {
                title = epgItem.getTitle();

                subtitle = epgItem.getSubtitle() != null ? epgItem.getSubtitle() : "";
            }

            // Falls back to the large image URL when the primary URL is null or empty; the event
            // and program branches below follow the same pattern with the web cover and
            // last-episode URLs.
            imageUrl = epgItem.getImage_url() != null && epgItem.getImage_url().length() > 0
                    ? epgItem.getImage_url() : epgItem.getImage_url_l();

        } else if ( o instanceof SearchEventItem ) {
            SearchEventItem eventItem = (SearchEventItem) o;

            title = eventItem.getTitle();

            subtitle = eventItem.getSubtitle();

            imageUrl = eventItem.getApp_cover_image_url().length() > 0
                    ? eventItem.getApp_cover_image_url() : eventItem.getWeb_cover_image_url();



        } else if ( o instanceof SearchProgItem ) {
            SearchProgItem progItem = (SearchProgItem) o;

            title = progItem.getTitle();

            subtitle = progItem.getSubtitle();

            imageUrl = progItem.getImage_url() != null && progItem.getImage_url().length() > 0
                    ? progItem.getImage_url() : progItem.getLast_episode_image_url_s();
        }

        view.setTitleText(title);
        view.setContentText(subtitle);

        // RGB_565 decoding uses two bytes per pixel instead of four, which reduces bitmap memory
        // across the many cards of a result row.
        Glide.with(context)
                .setDefaultRequestOptions(new RequestOptions()
                        .format(DecodeFormat.PREFER_RGB_565))
                .load(imageUrl)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        this.context = viewGroup.getContext();

        FrameLayout cardView = new ImageCardView(context) {

            @Override
            public void setSelected(boolean selected) {
                // Recolors the info field on every selection change, then lets the card handle the
                // selection state itself.
                Resources resources = context.getResources();
                int colorUnselected = resources.getColor(R.color.default_background);
                int colorSelected = resources.getColor(R.color.vidol_color);

                int updatedColor = selected ? colorSelected : colorUnselected;

                findViewById(R.id.info_field).setBackgroundColor(updatedColor);

                super.setSelected(selected);
            }
        };


        cardView.setFocusable(true);
        cardView.setFocusableInTouchMode(true);

        return new ViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        // Clear the badge and main images.
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setBadgeImage(null);
        cardView.setMainImage(null);
    }

    public void setImageSize(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }
}
