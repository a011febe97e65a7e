/*
 * Static view ids copied from R.id when the class loads, covering the slide show, progress bars,
 * dialogs, item cards and the contact-us, cooperation, login, payment, payment-history,
 * parents-lock and settings entries. Each field equals its R entry, so findViewById with either
 * finds the same view.
 */
package app.resources.color;

import com.mivenix.tv.R;

/**
 * View ids, the same values as R.id.
 */
public final class ViewIds {
    public static final int device_info = R.id.device_info;
    public static final int episode_id = R.id.episode_id;
    public static final int guideline = R.id.guideline;
    public static final int last_time = R.id.last_time;
    public static final int main_progress_bar = R.id.main_progress_bar;
    public static final int no_padding_progressbar = R.id.no_padding_progressbar;
    /**
     * progressBar, progress_bar and main_progress_bar above are three distinct ids; using the
     * wrong one finds another view or none.
     */
    public static final int progressBar = R.id.progressBar;
    public static final int progress_bar = R.id.progress_bar;
    public static final int slide_image1 = R.id.slide_image1;
    public static final int slide_image2 = R.id.slide_image2;
    public static final int small_logo = R.id.small_logo;
    public static final int vActionGroup = R.id.vActionGroup;
    public static final int vBody = R.id.vBody;
    public static final int vCategoryDescriptionGroup = R.id.vCategoryDescriptionGroup;
    public static final int vCategoryTitle = R.id.vCategoryTitle;
    /**
     * The contact-us, cooperation, login, payment, payment-history and parents-lock entries each
     * have separate Logo and Title ids, and contact-us an Icon too; every one is its own R entry.
     */
    public static final int vContactUs = R.id.vContactUs;
    public static final int vContactUsIcon = R.id.vContactUsIcon;
    public static final int vContactUsLogo = R.id.vContactUsLogo;
    public static final int vContactUsTitle = R.id.vContactUsTitle;
    public static final int vCooperation = R.id.vCooperation;
    public static final int vCooperationLogo = R.id.vCooperationLogo;
    public static final int vCooperationTitle = R.id.vCooperationTitle;
    public static final int vDescription = R.id.vDescription;
    public static final int vEighteenMaskGroup = R.id.vEighteenMaskGroup;
    public static final int vFadeTextGroup = R.id.vFadeTextGroup;
    public static final int vFocusGroup = R.id.vFocusGroup;
    public static final int vIcon = R.id.vIcon;
    public static final int vImage = R.id.vImage;
    public static final int vInfoGroupGuideline = R.id.vInfoGroupGuideline;
    public static final int vLogin = R.id.vLogin;
    public static final int vLoginLogo = R.id.vLoginLogo;
    public static final int vLoginTitle = R.id.vLoginTitle;
    public static final int vLogo = R.id.vLogo;
    public static final int vMenuTitle = R.id.vMenuTitle;
    public static final int vMessage = R.id.vMessage;
    public static final int vNegativeButton = R.id.vNegativeButton;
    public static final int vPayment = R.id.vPayment;
    public static final int vPaymentHistory = R.id.vPaymentHistory;
    public static final int vPaymentHistoryLogo = R.id.vPaymentHistoryLogo;
    public static final int vPaymentHistoryTitle = R.id.vPaymentHistoryTitle;
    public static final int vPaymentLogo = R.id.vPaymentLogo;
    public static final int vPaymentTitle = R.id.vPaymentTitle;
    public static final int vPositiveButton = R.id.vPositiveButton;
    public static final int vProgressBar = R.id.vProgressBar;
    public static final int vQrCode = R.id.vQrCode;
    public static final int vRatingIcon = R.id.vRatingIcon;
    /**
     * vRoot, v_root_bg and v_dialog_root_bg below are three different ids, not spellings of one.
     */
    public static final int vRoot = R.id.vRoot;
    public static final int vSetParentsLock = R.id.vSetParentsLock;
    public static final int vSetParentsLockLogo = R.id.vSetParentsLockLogo;
    public static final int vSetParentsLockTitle = R.id.vSetParentsLockTitle;
    public static final int vSettingsIcon = R.id.vSettingsIcon;
    public static final int vSettingsTitle = R.id.vSettingsTitle;
    /**
     * vShortTitle, vSmallTitle, vSubTitle and vTitle are four separate ids, as are vLogo and
     * small_logo.
     */
    public static final int vShortTitle = R.id.vShortTitle;
    public static final int vSlideShow = R.id.vSlideShow;
    public static final int vSmallTitle = R.id.vSmallTitle;
    public static final int vSubTitle = R.id.vSubTitle;
    public static final int vTitle = R.id.vTitle;
    public static final int vTitleGroup = R.id.vTitleGroup;
    public static final int vYear = R.id.vYear;
    public static final int v_dialog_root_bg = R.id.v_dialog_root_bg;
    public static final int v_root_bg = R.id.v_root_bg;
    public static final int yellow_dot = R.id.yellow_dot;
}
