/*
 * Collects "more games" entries and UI captions pushed in through the instance Add and Set
 * methods, then on Open sorts them into public static lists and starts MoreGameActivity. Init must
 * run first: it creates the static lists, the private input lists and the language holder that the
 * other instance methods write into, and it initializes the image loader singleton. SortData
 * rebuilds the static lists from the private input lists on every Open, checking each entry's
 * package against the installed apps. The static helpers act through UnityPlayer.currentActivity
 * to launch apps, open URLs, show help and compose mail.
 */
package com.elberex.MoreGame;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class MoreGameManager {

    public enum ESection {
        Recommend,
        Self,
        NotHave,
        Have
    }

    /**
     * Captions filled by SetLanguageData; every field stays null until that call.
     */
    public class LanguageInfo {
        public String Title;
        public String Close;
        public String Recommend;
        public String Current;
        public String Have;
        public String NotHave;
        public String Download;
        public String Open;
        public String Community;
        public String Help;
        public String Mail;
    }

    /**
     * Which fields are filled depends on the Add method used: self entries get help text and a
     * mail path but no package or download path, while recommend and normal entries get the
     * reverse.
     */
    public class GameInfo {
        public String Pack;
        public String Icon;
        public String Name;
        public String Desc;
        public String DownloadPath;
        public String CommunityPath;
        public String Help;
        public String MailPath;
    }

    /**
     * Inputs are kept apart from the static lists so that every Open can sort the full set again.
     */
    private List<GameInfo> mSelfsData;             // 厂商自己数据
    private List<GameInfo> mRecommendsData;        // 厂商推荐数据
    private List<GameInfo> mNormalsData;           // 其他数据

    /**
     * Output of SortData, cleared and refilled on each Open.
     */
    static public LanguageInfo sLanguageInfo;
    static public List<GameInfo> sSelfInfos;
    static public List<GameInfo> sRecommendInfos;
    static public List<GameInfo> sHaveInfos;
    static public List<GameInfo> sNotHaveInfos;

    public MoreGameManager() {

    }

    public void Init() {
        sLanguageInfo = new LanguageInfo();
        sSelfInfos = new ArrayList<GameInfo>();
        sRecommendInfos = new ArrayList<GameInfo>();
        sHaveInfos = new ArrayList<GameInfo>();
        sNotHaveInfos = new ArrayList<GameInfo>();

        mSelfsData = new ArrayList<GameInfo>();
        mRecommendsData = new ArrayList<GameInfo>();
        mNormalsData = new ArrayList<GameInfo>();

        // The image loader is a process-wide singleton, so it is set up once here with the
        // application context.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GetActivity().getApplicationContext()).build();
        ImageLoader.getInstance().init(config);

    }

    public void Open() {
        Log("Open");

        // Sorting right before launch makes the lists reflect the current install state, for
        // example after the user installed a recommended game.
        SortData();

        // 显示更多游戏界面
        Intent it = new Intent(GetActivity(), MoreGameActivity.class);
        GetActivity().startActivity(it);
    }

    private void SortData() {

        // 清除数据
        sSelfInfos.clear();
        // Clearing first keeps a repeated Open from appending duplicates.
        sRecommendInfos.clear();
        sHaveInfos.clear();
        sNotHaveInfos.clear();

        // 填充数据
        sSelfInfos.addAll(mSelfsData);

        // Example: recommended A installed, B not, and normal C not installed gives Have [A],
        // Recommend [B] and NotHave [C]; self entries are never checked.
        for (GameInfo info : mRecommendsData) {
            if (IsPackageInstalled(info.Pack)) {
                sHaveInfos.add(info);
            }
            else {
                sRecommendInfos.add(info);
            }
        }

        for (GameInfo info : mNormalsData) {
            if (IsPackageInstalled(info.Pack)) {
                sHaveInfos.add(info);
            }
            else {
                sNotHaveInfos.add(info);
            }
        }
    }

    /**
     * Writes into sLanguageInfo, so Init must have run; all eleven captions are replaced together.
     */
    public void SetLanguageData(String title, String close, String recommend, String current, String have, String not_have,
                                String download, String open, String community, String help, String mail) {
        Log("SetLanguageData");
        sLanguageInfo.Title = title;
        sLanguageInfo.Close = close;
        sLanguageInfo.Recommend = recommend;
        sLanguageInfo.Current = current;
        sLanguageInfo.Have = have;
        sLanguageInfo.NotHave = not_have;
        sLanguageInfo.Download = download;
        sLanguageInfo.Open = open;
        sLanguageInfo.Community = community;
        sLanguageInfo.Help = help;
        sLanguageInfo.Mail = mail;
    }

    /**
     * Self entries have no package and are always shown in the self list.
     */
    public void AddSelfData(String icon, String name, String desc, String community_path, String help, String mail_path) {
        Log("AddSelfData");
        GameInfo info = new GameInfo();
        info.Icon = icon;
        info.Name = name;
        info.Desc = desc;
        info.CommunityPath = community_path;
        info.Help = help;
        info.MailPath = mail_path;
        mSelfsData.add(info);
    }

    /**
     * The package name decides later whether the entry lands in Have or Recommend.
     */
    public void AddRecommendData(String pack, String icon, String name, String desc, String download_path, String community_path) {
        Log("AddRecommendData");
        GameInfo info = new GameInfo();
        info.Pack = pack;
        info.Icon = icon;
        info.Name = name;
        info.Desc = desc;
        info.DownloadPath = download_path;
        info.CommunityPath = community_path;
        mRecommendsData.add(info);
    }

    public void AddNormalData(String pack, String icon, String name, String desc, String download_path, String community_path) {
        Log("AddNormalData");
        GameInfo info = new GameInfo();
        info.Pack = pack;
        info.Icon = icon;
        info.Name = name;
        info.Desc = desc;
        info.DownloadPath = download_path;
        info.CommunityPath = community_path;
        mNormalsData.add(info);
    }

    public static void Log(String s) {
        Log.i("bill223", s);
    }

    private static Activity GetActivity() {
        return UnityPlayer.currentActivity;
    }

    /**
     * getPackageInfo throws when the package is not installed; any exception, including one from a
     * null name, leaves the result false.
     */
    public static Boolean IsPackageInstalled(String pack) {
        Boolean Installed = false;
        try {
            GetActivity().getPackageManager().getPackageInfo(pack, 0);
            Installed = true;
        } catch (Exception e) {

        }
        return Installed;
    }

    public static void OpenPackage(String pack) {
        try {
            Activity at = GetActivity();
            // getLaunchIntentForPackage returns null for a package without a launcher activity;
            // startActivity then throws, which is caught and logged here just like a missing
            // package.
            Intent it = at.getPackageManager().getLaunchIntentForPackage(pack);
            at.startActivity(it);
        } catch (Exception e) {
            Log("OpenPackage error:not found package");
        }
    }

    public static void OpenUrl(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_VIEW lets the system choose the app that handles the URI, such as a browser for
        // an http link.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        GetActivity().startActivity(it);
    }

    public static void OpenHelp(GameInfo info) {
        // The help screen receives the entry's name and help text as extras "Name" and "Help".
        Intent it = new Intent(GetActivity(), MoreGameHelpActivity.class);
        it.putExtra("Name", info.Name);
        it.putExtra("Help", info.Help);
        GetActivity().startActivity(it);
    }

    public static void SendMail(String mail_path) {
        // EXTRA_EMAIL takes an array of recipients, here just the single given address; the
        // text/plain type limits the choice to apps that send text.
        Intent it = new Intent(Intent.ACTION_SEND);
        String[] tos = {mail_path};
        it.putExtra(Intent.EXTRA_EMAIL, tos);
        it.setType("text/plain");
        GetActivity().startActivity(it);
    }

    public static int GetResourceId(Activity at, String type, String name) {
        Resources res = at.getResources();
        // getIdentifier searches the app's own package and returns 0 when no resource matches the
        // name and type.
        return res.getIdentifier(name, type, at.getPackageName());
    }
}
