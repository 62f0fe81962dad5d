/*
 * Holds fixed remote addresses for sample status thumbnails and videos, a shared interstitial ad
 * slot, and helpers that return local folder paths under the external storage root. Each folder
 * helper builds its path the same way, creates the directory chain if it is absent, and returns
 * the path string. All members are static, so their values are shared by every caller in the
 * process and survive as long as the class stays loaded.
 */
package app.ads;

import android.content.Context;
import android.os.Environment;

import com.facebook.ads.InterstitialAd;

import java.io.File;

public class StatusResources {



    /**
     * Thumbnail image addresses; the array holds 28 entries, the same count as videoUrls.
     */
    public static String[] thumbnailUrls = {
            "https://videosongstatus.com/video-status-thumb/l4HZgjYzTKr.jpg",
            "https://videosongstatus.com/video-status-thumb/KtX2wI649cf.jpg",
            "https://videosongstatus.com//video-status-thumb/jSYhEtLCUne.jpg",
            "https://videosongstatus.com/video-status-thumb/BWTs3DYlmJN.jpg",
            "https://videosongstatus.com//video-status-thumb/BV156beFEX0.jpg",
            "https://videosongstatus.com/video-status-thumb/TSB6br4DRx8.jpg",
            "https://videosongstatus.com/video-status-thumb/V7gj20qkanU.jpg",
            "https://videosongstatus.com/video-status-thumb/6jnhSwuEvJl.jpg",
            "https://videosongstatus.com/video-status-thumb/nIgH6Z3uc5B.jpg",
            "https://videosongstatus.com/video-status-thumb/nhKAHzqeUI7.jpg",
            "https://videosongstatus.com/video-status-thumb/GDFdMyenAib.jpg",
            "https://videosongstatus.com/video-status-thumb/zNtDaS20p8X.jpg",
            "https://videosongstatus.com/video-status-thumb/IKSiljN91C4.jpg",
            "https://videosongstatus.com/video-status-thumb/34SyqfE9NG7.jpg",
            "https://videosongstatus.com/video-status-thumb/zjPhrVBAZ9g.jpg",
            "https://videosongstatus.com/video-status-thumb/FSr6vP7RX1B.jpg",

            "https://setmystatus.com/images/video-status/dil-tutda-punjabi-song-status-video.jpg",
            "https://setmystatus.com/images/video-status/tere-sang-yaara-full-screen-status-videos-download.jpg",
            "https://setmystatus.com/images/video-status/taare-ginn-fullscreen-whatsapp-status-sushant-singh-rajput-dil-bechara.jpg",
            "https://setmystatus.com/images/video-status/girl-i-need-you-full-screen-whatsapp-status-video-1671.jpg",
            "https://setmystatus.com/images/video-status/tu-jo-mila-full-screen-whatsapp-status-video-download.jpg",
            "https://setmystatus.com/images/video-status/kehte-hain-khuda-full-screen-status-video-download.jpg",
            "https://setmystatus.com/images/video-status/tere-bin-full-screen-whatsapp-status-video-download.jpg",
            "https://setmystatus.com/images/video-status/tere-sang-yara-full-screen-status-videos-download.jpg",
            "https://setmystatus.com/images/video-status/mahiya-tu-wada-kar-full-screen-status-video.jpg",



            "https://downloadstatus.xyz/wp-content/uploads/2019/03/download-tera-ghata-dance-status.jpg",
            "https://downloadstatus.xyz/wp-content/uploads/2019/03/download-heart-touching-love-mashup.jpg",
            "https://downloadstatus.xyz/wp-content/uploads/2019/03/download-mujhe-nind-aati-nahi.jpg"


    };

    /**
     * Video addresses, 28 entries; for the first 25 the file stem matches the thumbnailUrls entry
     * at the same index, for example the first video and the first thumbnail share one stem.
     */
    public static String[] videoUrls = {
            "https://videosongstatus.com/30sec-status-video/l4HZgjYzTKr.mp4",
            "https://videosongstatus.com/30sec-status-video/KtX2wI649cf.mp4",
            "https://videosongstatus.com/30sec-status-video/jSYhEtLCUne.mp4",
            "https://videosongstatus.com/30sec-status-video/BWTs3DYlmJN.mp4",
            "https://videosongstatus.com/30sec-status-video/BV156beFEX0.mp4",
            "https://videosongstatus.com/30sec-status-video/TSB6br4DRx8.mp4",
            "https://videosongstatus.com/30sec-status-video/V7gj20qkanU.mp4",
            "https://videosongstatus.com/30sec-status-video/6jnhSwuEvJl.mp4",
            "https://videosongstatus.com/30sec-status-video/nIgH6Z3uc5B.mp4",
            "https://videosongstatus.com/30sec-status-video/nhKAHzqeUI7.mp4",
            "https://videosongstatus.com/30sec-status-video/GDFdMyenAib.mp4",
            "https://videosongstatus.com/30sec-status-video/zNtDaS20p8X.mp4",
            "https://videosongstatus.com/30sec-status-video/IKSiljN91C4.mp4",
            "https://videosongstatus.com/30sec-status-video/34SyqfE9NG7.mp4",
            "https://videosongstatus.com/30sec-status-video/zjPhrVBAZ9g.mp4",
            "https://videosongstatus.com/30sec-status-video/FSr6vP7RX1B.mp4",


            "https://setmystatus.com/video-status/dil-tutda-punjabi-song-status-video.mp4",
            "https://setmystatus.com/video-status/tere-sang-yaara-full-screen-status-videos-download.mp4",
            "https://setmystatus.com/video-status/taare-ginn-fullscreen-whatsapp-status-sushant-singh-rajput-dil-bechara.mp4",
            "https://setmystatus.com/video-status/girl-i-need-you-full-screen-whatsapp-status-video-1671.mp4",
            "https://setmystatus.com/video-status/tu-jo-mila-full-screen-whatsapp-status-video-download.mp4",
            "https://setmystatus.com/video-status/kehte-hain-khuda-full-screen-status-video-download.mp4",
            "https://setmystatus.com/video-status/tere-bin-full-screen-whatsapp-status-video-download.mp4",
            "https://setmystatus.com/video-status/tere-sang-yara-full-screen-status-videos-download.mp4",
            "https://setmystatus.com/video-status/mahiya-tu-wada-kar-full-screen-status-video.mp4",




            "https://downloadstatus.xyz/fullscreen/Tera-Ghata-dance-status-video-whatsapp-dance--full-screen-status-video.mp4",
            "https://downloadstatus.xyz/fullscreen/Heart-Touching-Love-Mashup-a-beautiful-status-video.mp4",
            "https://swagvideostatus.com/upload/video/10204.mp4"
    };





    /**
     * Returns the video folder under the external storage root, that is root plus /Video
     * Status/Video, and creates it on the first call.
     */
    public static String getVideoFolder(Context context) {

        // The parts are joined with File.separator rather than a literal slash.
        String statusfolderpath = Environment.getExternalStorageDirectory() + File.separator + "Video Status" + File.separator + "Video";
        File folder = new File(statusfolderpath);
        if (folder.exists())
            return statusfolderpath;
        else {
            // mkdirs also creates the missing Video Status parent. Its boolean result is not
            // checked, so the same path string is returned whether or not creation succeeded, and
            // callers must cope with a folder that still does not exist.
            folder.mkdirs();
            return statusfolderpath;
        }
    }

    public static String savedPath="";

    /**
     * Returns the .Statuses folder under WhatsApp/Media on external storage; the leading dot is
     * part of the folder name, so the path must match it exactly.
     */
    public static String getWhatsappStatusFolder(Context context) {
        String statusfolderpath = Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses";
        File folder = new File(statusfolderpath);
        if (folder.exists())
            return statusfolderpath;
        else {
            // When mkdirs succeeds, a later File.listFiles on this path returns an empty array
            // instead of null.
            folder.mkdirs();
            return statusfolderpath;
        }
    }

    /**
     * Returns root plus /Video Status/Image, sharing the Video Status parent with getVideoFolder;
     * creation and the unchecked mkdirs result follow the same rule.
     */
    public static String getImageFolder(Context context) {
        String statusfolderpath = Environment.getExternalStorageDirectory() + File.separator + "Video Status" + File.separator + "Image";
        File folder = new File(statusfolderpath);
        if (folder.exists())
            return statusfolderpath;
        else {
            folder.mkdirs();
            return statusfolderpath;
        }
    }

    /**
     * One static interstitial ad reference shared across the process; nothing in this class
     * assigns it, so it stays null until some caller sets it.
     */
    public static InterstitialAd interstitialAd;

}
