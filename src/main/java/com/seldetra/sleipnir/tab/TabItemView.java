/*
 * Builds and updates the view for one tab in the tab bar. The root FrameLayout holds either the
 * content row (favicon thumbnail plus title, used when the title-type tab preference is on) or a
 * plain globe icon. Above it sit optional badge, scrim and selection-overlay views, which are
 * created lazily and then added or removed as state changes. Size and orientation come from the
 * tab-width percentage, title-type and lower-tab-bar preferences, so updateLayout must run again
 * after those change. Removal can animate the tab shrinking and sliding out before it leaves its
 * parent layout.
 */
package com.seldetra.sleipnir.tab;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldetra.sleipnir.FilteredImageView;
import com.seldetra.sleipnir.R;
import anim.AnimUtils;
import app.settings.PreferenceHolder;
import app.settings.AppPreferences;
import app.util2.AppUtils;
import app.util2.CommonUtils;

public final class TabItemView
{
    /**
     * Horizontal padding for each side of the root, 2dp in pixels; computeWidth adds it twice to
     * the item width.
     */
    public static final int sidePadding = AppUtils.dpToPx( 2 );

    /**
     * updateLayout places the content or icon view at index 0, so the badge at index 1 and the
     * scrim and overlay appended later draw above it.
     */
    public final FrameLayout root = new FrameLayout( AppUtils.context );
    public final LinearLayout content;
    public final FilteredImageView thumbnail;
    public final TextView titleView;
    public final ImageView iconView;

    /**
     * Lazily created optional views: each is null until first needed, then kept for reuse while it
     * is added to or removed from root.
     */
    public View scrim;
    public ProgressBar progressBar;
    public ImageView badgeIcon;
    public FrameLayout overlayLayout;
    public FilteredImageView overlayImage;

    /**
     * iconColor is passed to updateLayout as the overlay colour. The constructor builds the views
     * for both layouts but attaches only the one that the current preference selects.
     */
    public TabItemView( int iconColor )
    {
        this.root.setPadding( sidePadding, 0, sidePadding, 0 );
        this.content = new LinearLayout( AppUtils.context );
        this.content.setGravity( Gravity.CENTER );
        this.content.setPadding( AppUtils.dpToPx( 6 ), AppUtils.dpToPx( 8 ), AppUtils.dpToPx( 6 ), AppUtils.dpToPx( 8 ) );
        this.thumbnail = new FilteredImageView( AppUtils.context );
        // The favicon thumbnail is a fixed 16dp square in front of the title.
        this.content.addView( this.thumbnail, AppUtils.dpToPx( 16 ), AppUtils.dpToPx( 16 ) );
        this.titleView = new TextView( AppUtils.context );
        this.titleView.setTextColor( AppUtils.getColor( R.color.app_text ) );
        this.titleView.setGravity( Gravity.LEFT | Gravity.BOTTOM );
        this.titleView.setSingleLine();
        // No ellipsis is used; instead, a 4dp horizontal fading edge cuts off long titles.
        this.titleView.setEllipsize( null );
        this.titleView.setFadingEdgeLength( AppUtils.dpToPx( 4 ) );
        this.titleView.setHorizontalFadingEdgeEnabled( true );
        this.titleView.setTextSize( 11f );
        this.content.addView( this.titleView );
        this.iconView = new ImageView( AppUtils.context );
        this.iconView.setScaleType( ImageView.ScaleType.CENTER_INSIDE );
        this.iconView.setImageDrawable( AppUtils.getTintedDrawable( R.drawable.ic_globe_hollow, R.color.app_theme_foreground ) );
        this.iconView.setBackgroundResource( R.color.tab_item_background );
        updateLayout( iconColor );
    }

    /**
     * Shows one badge for mute, picture-in-picture or both, using the combined drawable when both
     * flags are set. With neither flag set, the badge is detached but kept for reuse.
     */
    public void updateBadge( boolean mute, boolean pip )
    {
        if ( mute || pip ) {
            if ( this.badgeIcon == null ) {
                this.badgeIcon = new ImageView( AppUtils.context );
                this.badgeIcon.setScaleType( ImageView.ScaleType.CENTER );
            }
            if ( mute && pip ) {
                this.badgeIcon.setImageResource( R.drawable.ic_tab_badge_mutepip );
            }
            else if ( mute ) {
                this.badgeIcon.setImageResource( R.drawable.ic_tab_badge_mute );
            }
            else {
                this.badgeIcon.setImageResource( R.drawable.ic_tab_badge_pip );
            }
            // Adding only when the badge has no parent keeps the view from being added twice.
            // Index 1 places it just above the content or icon view.
            if ( this.badgeIcon.getParent() == null ) {
                this.root.addView( this.badgeIcon, 1, AnimUtils.layoutParams( Gravity.RIGHT | Gravity.TOP ) );
            }
        }
        else if ( this.badgeIcon != null ) {
            this.root.removeView( this.badgeIcon );
        }
    }

    /**
     * Dims the whole tab with a translucent black view on top of root.
     */
    public void showScrim( boolean show )
    {
        if ( show ) {
            if ( this.scrim == null ) {
                this.scrim = new View( AppUtils.context );
                this.scrim.setBackgroundColor( 0x33000000 );
            }
            else if ( this.scrim.getParent() != null ) {
                return;
            }
            this.root.addView( this.scrim, -1, AnimUtils.matchParent() );
        }
        else if ( this.scrim != null ) {
            this.root.removeView( this.scrim );
        }
    }

    /**
     * Shows or hides the selected-tab overlay at the bottom of the item: a dropdown image plus a
     * centred apply icon, slid in from below on show and slid out on hide. The view tree is built
     * once and reused. A show call while the overlay is already attached returns without restyling
     * or animating.
     */
    public void showOverlay( int borderColor, boolean show )
    {
        if ( show ) {
            if ( this.overlayLayout == null ) {
                this.overlayLayout = new FrameLayout( AppUtils.context );
                this.overlayImage = new FilteredImageView( AppUtils.context );
                this.overlayImage.setScaleType( ImageView.ScaleType.CENTER );
                this.overlayLayout.addView( this.overlayImage, new FrameLayout.LayoutParams( -1, -2, Gravity.BOTTOM ) );
                FilteredImageView applyImage = new FilteredImageView( AppUtils.context );
                applyImage.setImageResource( R.drawable.ic_tab_dropdown_apply );
                applyImage.setDefaultColorFilter( R.color.app_background );
                applyImage.setScaleType( ImageView.ScaleType.CENTER );
                applyImage.setPadding( 0, AppUtils.dpToPx( 24 ), 0, 0 );
                this.overlayLayout.addView( applyImage, AnimUtils.layoutParams( Gravity.CENTER ) );
            }
            else if ( this.overlayLayout.getParent() != null ) {
                return;
            }
            // Styling is refreshed on every attach, so a title-type change made while the overlay
            // was hidden is still picked up.
            updateOverlayStyle( borderColor, PreferenceHolder.preferences.titleTypeTab.getValue() );
            this.root.addView( this.overlayLayout, -1, new FrameLayout.LayoutParams( -1, -2, Gravity.BOTTOM ) );
            this.overlayLayout.startAnimation( createSlideAnimation( true ) );
        }
        else if ( this.overlayLayout != null ) {
            this.overlayLayout.startAnimation( createSlideAnimation( false ) );
            this.root.removeView( this.overlayLayout );
        }
    }

    /**
     * Width in pixels: the base dimension for the tab style is scaled by the width percentage,
     * then both side paddings are added. E.g. a 100px base at 80% gives 80, then 80 +
     * 2*sidePadding.
     */
    public static int computeWidth()
    {
        AppPreferences prefs = PreferenceHolder.preferences;
        boolean titleType = prefs.titleTypeTab.getValue();
        int baseWidth = AppUtils.getDimensionPixelSize( titleType ? R.dimen.tab_item_title_type_width : R.dimen.tab_item_width );
        // The int cast truncates, so a 101px base at 50% gives 50, not 51.
        int adjusted = (int)( baseWidth * ( prefs.tabWidthPercent.getValue() / 100f ) );
        return adjusted + sidePadding * 2;
    }

    /**
     * Height depends on bar position: a lower tab bar uses one fixed height for both styles, while
     * a top bar picks the title-type or icon height.
     */
    public static LinearLayout.LayoutParams createLayoutParams()
    {
        AppPreferences prefs = PreferenceHolder.preferences;
        boolean titleType = prefs.titleTypeTab.getValue();
        boolean bottom = prefs.lowerTabBar.getValue();
        int width = computeWidth();
        int height;
        if ( bottom ) {
            height = AppUtils.getDimensionPixelSize( R.dimen.tab_item_bottom_height );
        }
        else {
            int dimen = titleType ? R.dimen.tab_item_title_type_height : R.dimen.tab_item_height;
            height = AppUtils.getDimensionPixelSize( dimen );
        }
        return new LinearLayout.LayoutParams( width, height );
    }

    /**
     * Vertical slide measured in the view's own height. Showing moves from 1 (fully below) to 0,
     * and hiding from 0 to 1, over 151ms with deceleration.
     */
    public static TranslateAnimation createSlideAnimation( boolean show )
    {
        float fromY = show ? 1f : 0f;
        float toY = show ? 0f : 1f;
        TranslateAnimation animation = new TranslateAnimation( Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                                               Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY );
        animation.setDuration( 151 );
        animation.setInterpolator( new DecelerateInterpolator() );
        return animation;
    }

    /**
     * With smallerThumbnail set, the favicon is cleared and the content gets a white background,
     * with no colour taken from the bitmap. Otherwise the background is the bitmap's dominant
     * colour, lightened, and a null bitmap falls back to the tinted default favicon.
     */
    public void setThumbnail( Bitmap bitmap, boolean smallerThumbnail )
    {
        if ( this.thumbnail == null ) {
            return;
        }
        if ( smallerThumbnail ) {
            this.thumbnail.setImageResource( 0 );
            this.content.setBackgroundColor( 0xFFFFFFFF );
            return;
        }
        this.content.setBackgroundColor( CommonUtils.lightenDominantColor( bitmap ) );
        if ( bitmap == null ) {
            this.thumbnail.setImageResource( R.drawable.default_favicon );
            this.thumbnail.setDefaultColorFilter( R.color.app_theme_foreground );
        }
        else {
            this.thumbnail.setImageBitmap( bitmap );
            // Clearing the filter matters because a reused view may still carry the tint applied
            // earlier for the default favicon.
            this.thumbnail.clearColorFilter();
        }
    }

    /**
     * Reattaches either the content row or the icon view at index 0, according to the title-type
     * preference. Both are removed first, so toggling the preference swaps them and only one is
     * ever attached by this method.
     */
    public void updateLayout( int borderColor )
    {
        AppPreferences prefs = PreferenceHolder.preferences;
        boolean titleType = prefs.titleTypeTab.getValue();
        this.root.removeView( this.content );
        this.root.removeView( this.iconView );
        if ( titleType ) {
            boolean bottom = prefs.lowerTabBar.getValue();
            // In a lower bar the title sits beside the favicon and takes the remaining width. In a
            // top bar it sits below the favicon and takes the remaining height, through the zero
            // size plus weight 1.
            this.content.setOrientation( bottom ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL );
            int width = bottom ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT;
            int height = bottom ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( width, height, 1f );
            params.leftMargin = bottom ? AppUtils.dpToPx( 4 ) : 0;
            this.titleView.setLayoutParams( params );
            this.root.addView( this.content, 0, AnimUtils.matchParent() );
        }
        else {
            this.root.addView( this.iconView, 0, AnimUtils.matchParent() );
        }
        // Root size is recomputed here too, because width and height depend on the same
        // preferences.
        this.root.setLayoutParams( createLayoutParams() );
        updateOverlayStyle( borderColor, titleType );
    }

    /**
     * Does nothing until showOverlay has created the overlay. Title-type tabs use the dark
     * background and title-type dropdown image, icon tabs the red background and plain dropdown,
     * and both are tinted with color.
     */
    public void updateOverlayStyle( int color, boolean titleType )
    {
        if ( this.overlayLayout == null ) {
            return;
        }
        this.overlayLayout.setBackgroundResource( titleType ? R.drawable.tab_item_active_bg_dark : R.drawable.tab_item_active_bg_red );
        this.overlayImage.setImageResource( titleType ? R.drawable.ic_tab_titletype_dropdown : R.drawable.ic_tab_dropdown );
        this.overlayImage.setDefaultColorFilter( color );
    }

    /**
     * Detaches root from layout, optionally playing a 201ms horizontal shrink together with a
     * 151ms slide down by the view's own height. The duration argument is used as the fixed
     * absolute X offset, in pixels, of the translate animation at both start and end.
     */
    public void removeFromLayout( int duration, LinearLayout layout, boolean animate )
    {
        View view = root;
        if ( animate ) {
            AnimationSet animationSet = new AnimationSet( false );
            // Scales X from 1 to 0 with Y unchanged, pivoting on the horizontal centre and the top
            // edge.
            ScaleAnimation scale = new ScaleAnimation( 1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                       Animation.RELATIVE_TO_SELF, 0f );
            scale.setInterpolator( new AccelerateDecelerateInterpolator() );
            scale.setDuration( 201 );
            animationSet.addAnimation( scale );
            TranslateAnimation translate = new TranslateAnimation( Animation.ABSOLUTE, duration, Animation.ABSOLUTE, duration, Animation.RELATIVE_TO_SELF, 0f,
                                                                   Animation.RELATIVE_TO_SELF, 1f );
            translate.setInterpolator( new AccelerateInterpolator() );
            translate.setDuration( 151 );
            animationSet.addAnimation( translate );
            view.startAnimation( animationSet );
        }
        layout.removeView( view );
    }
}
