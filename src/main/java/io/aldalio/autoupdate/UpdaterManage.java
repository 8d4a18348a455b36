/*
 * Checks a remote endpoint for a newer JavaScript bundle, downloads and installs it in the app's
 * private storage, and tells the host which bundle file to load. The single shared instance must
 * get a Context through init before getInstance will return it, and the setters must supply the
 * metadata URL, headers, platform, channel and progress callback first. checkForUpdates posts the
 * package name, platform, channel and app version name. The JSON reply goes through verifyMetadata
 * and shouldDownloadUpdate, and doUpdate then streams the file, unpacks or moves it into the
 * JSCode directory and stores the new version in SharedPreferences. getLatestJSCodeLocation reads
 * that stored version back to pick the bundle path.
 */
package io.aldalio.autoupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdaterManage {
    /**
     * Created eagerly, so every caller and every OkHttp callback thread works on these same
     * fields.
     */
    private static final UpdaterManage ourInstance = new UpdaterManage();
    private OkHttpClient okHttpClient;
    private Context context;

    private UpdaterManage() {
    }

    /**
     * Sets the Context that getInstance checks. A later call replaces it for the shared instance.
     */
    public static void init(Context application) {
        ourInstance.context = application;
    }

    public static UpdaterManage getInstance() {
        if (ourInstance.context == null) {
            throw new IllegalStateException("must call init before getInstance()");
        }
        return ourInstance;
    }

    public enum Frequency{
        EACH_TIME,DAILY,WEEKLY, //检查频率
    }

    /**
     * doUpdate calls this for every chunk it reads, with no null check, so it has to be set before
     * any download starts.
     */
    private DownloadProgressCallback progressCallback;//下载进度回调
    private String updateMetadataUrl;//更新json链接
    private Headers headers;//请求头
    private String metadataAssetName;//json名称
    private String platform;//应用类型
    private String channel; //渠道

    public enum Type {
        MAJOR,MINOR,PATCH //大 中 小
    }

    public UpdaterManage setDownloadProgressCallback(DownloadProgressCallback progressCallback) {
        this.progressCallback = progressCallback; return this;
    }

    /**
     * 更新json链接
     */
    public UpdaterManage setUpdateMetadataUrl(String _updateMetadataUrl) {
            this.updateMetadataUrl = _updateMetadataUrl;
            return this;
    }

    public UpdaterManage setUpdateMetadataPlaform(String platform) {
        this.platform = platform;
        return this;
    }

    public UpdaterManage setUpdateMetadataChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public UpdaterManage setMetadataAssetName(String _metadataAssetName) {
        this.metadataAssetName = _metadataAssetName;
        return this;
    }

    public UpdaterManage setHeaders(Headers headers) {
        this.headers = headers;
        return this;
    }
    public final String RNAU_SHARED_PREFERENCES = "ReactNative_AutoUpdater";
    public final String RNAU_STORED_VERSION = "ReactNative_StoredVersion";
    private final String RNAU_LAST_UPDATE_TIMESTAMP = "ReactNative_AutoUpdater_LastUpdate_Timestamp";
    private final String RNAU_STORED_JS_FILENAME = "main.android.jsbundle";
    private final String RNAU_STORED_JS_FOLDER = "JSCode";
    private final String CODE_PUSH_FOLDER_PREFIX = "JSCodeTMP";
    /**
     * 256 KiB (262144 bytes), used both as the read buffer and as the BufferedOutputStream buffer
     * size.
     */
    private final int DOWNLOAD_BUFFER_SIZE = 1024 * 256;

    /**
     * Captured once when the singleton is built, so the download and unzip names below are the
     * same for every update in the process.
     */
    private final long currentTimeMillis = System.currentTimeMillis();//当前时间

    private final String DOWNLOAD_FILE_NAME = currentTimeMillis + ".zip";
    private final String UNZIPPED_FOLDER_NAME = currentTimeMillis + "unzipped";

    /**
     * 检测更新
     */
    public void checkForUpdates() {
        // Returns quietly when Utils reports no network, so no request is made.
        if (!Utils.checkNetAvailable(context)) {
           return;
        }

        fetchMetadata(this.updateMetadataUrl);
    }

    /**
     * 获取json
     */
    private void fetchMetadata(final String url) {

        //创建请求参数
        Request.Builder requestBuilder = new Request.Builder().url(url);
        if (headers != null) requestBuilder.headers(headers);

        // Built by string concatenation, so a null platform or channel is sent as the text null.
        // The version sent is the installed app's versionName.
        String params = "{\"package\":\""+ context.getPackageName() +"\",\"platform\":\""+platform+"\",\"channel\":\""+channel+"\",\"version\":\""+getContainerVersion()+"\"}";
        String encodedStr = "";
        // If encoding fails, the request still goes out with an empty content field.
        try {
            encodedStr = URLEncoder.encode(params, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("content",encodedStr);
        requestBuilder.post(builder.build());
        createClient().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and dropped. An empty body is also ignored, so
                // verifyMetadata only sees non-empty text.
                if (!response.isSuccessful() ) { response.close(); return; }
                String json = response.body().string();
                if (TextUtils.isEmpty(json)) return;

                verifyMetadata(json);
            }
        });
    }

    @Nullable
    public String getLatestJSCodeLocation() {
        // Null until a download has completed and setLocalVersion has run.
        String localVersionStr = getLocalVersion();
        if (TextUtils.isEmpty(localVersionStr)) return null;

        Version locaVersion = null;
        try {
            locaVersion = new Version(localVersionStr);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }

        // Any exception here, including a failure to parse the app's own version, ends in a null
        // result.
        try {
            Version apkVersion = new Version(getContainerVersion());
            // A path is returned only when compareMinor against the app version is 0,
            // compareRevise is positive and the file exists. Otherwise the result is null. The
            // else branch writes the same version string back, which only refreshes the stored
            // timestamp.
            if (locaVersion.compareMinor(apkVersion) == 0) {
                // 说明本地jsbundle是适用于当前版本的
                File jsCodeFile = getJsCodeFile();
                // 比较bundle与apk的修订号，看哪个更新
                if (locaVersion.compareRevise(apkVersion) > 0 && jsCodeFile.exists()) {
                    // bundle更新，使用jsbundle
                    return jsCodeFile.getAbsolutePath();
                } else {
                    // bundle版本旧，加载apk内默认的
                    setLocalVersion(localVersionStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    private void verifyMetadata(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)) {
            return ;
        }

        try {
            // A missing key makes the JSONObject getter throw, which the catch below swallows, so
            // no download starts. android_url, android_size and encrypt are read only once a
            // download is due.
            JSONObject info = new JSONObject(jsonStr);

            String version = info.getString("version");
            String minAppVersion = info.getString("min_app_version");

            if(shouldDownloadUpdate(version, minAppVersion)) {
                String downloadUrl = info.getString("android_url");
                long downloadSize = info.getLong("android_size");
                boolean encrypt = info.getBoolean("encrypt");
                doUpdate(downloadUrl, downloadSize, encrypt, version);
            } else {
                System.out.println("Already Up to Date");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doUpdate(String url, final long clientUnzipSize, final boolean encrypt, final String version) {
        Request.Builder requestBuilder = new Request.Builder().url(url);

        if (headers != null) requestBuilder.headers(headers);
        createClient().newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedInputStream bin = null;
                FileOutputStream fos = null;
                BufferedOutputStream bout = null;

                if (!response.isSuccessful() ) { response.close(); return; }

                // 加密包不处理
                if (encrypt) {
                    response.close();
                    return;
                }

                // Taken before the download. getBasePath also creates the JSCode directory if it
                // is absent.
                String basePath = getBasePath();

                try {
                    bin = new BufferedInputStream(response.body().byteStream());
                    File downloadFile = new File(getDownloadFilePath());
                    // Removes a file left by an earlier download in this process, because the file
                    // name is fixed per instance.
                    downloadFile.delete();
                    fos = new FileOutputStream(downloadFile);
                    bout = new BufferedOutputStream(fos, DOWNLOAD_BUFFER_SIZE);
                    byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
                    byte[] header = new byte[4];
                    long progress = 0;
                    int numBytesRead = 0;

                    // read returns -1 at end of stream. A read of 0 bytes just repeats the loop.
                    while ((numBytesRead = bin.read(data, 0, DOWNLOAD_BUFFER_SIZE)) >= 0) {
                        // 记录zip头4个byte，与本地压缩文件头对比以辨认是否是zip包
                        if (progress < 4) {
                            // Copies the first four bytes even when they arrive across several
                            // reads. If the first read returns 2 bytes, header[0] and header[1]
                            // are filled and progress becomes 2. The next read then puts data[0]
                            // and data[1] into header[2] and header[3].
                            for (int i = 0; i < numBytesRead && i + (int) progress < 4; i++)
                                header[i + (int) progress] = data[i];
                        }

                        progress += numBytesRead;
                        bout.write(data, 0, numBytesRead);
                        // Reports the cumulative byte count against the expected android_size
                        // total.
                        UpdaterManage.this.progressCallback.call(new DownloadProgress(clientUnzipSize, progress));
                    }


                    // If android_size is 1000 and only 998 bytes arrive, this throws before the
                    // old bundle is deleted. The installed files and stored version are kept, and
                    // the finally block still closes the streams.
                    if (clientUnzipSize != progress) {
                        throw new IOException("Received "+progress+" bytes, expected "+clientUnzipSize);
                    }
                    // 0x504b0304 is the ZIP local file header signature. Any other start is
                    // treated as a single bundle file.
                    boolean isZip = (ByteBuffer.wrap(header).getInt() == 0x504b0304);

                    // 处理close
                    try {
                        // Closes the output here so the file is fully flushed before it is
                        // unzipped or moved. The finally block closes everything again.
                        if (bout != null) bout.close();
                        if (fos != null) fos.close();
                        if (bin != null) bin.close();
                        response.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // 删除老的bundle及图片等
                    if (FileUtils.fileAtPathExists(basePath)) {
                        // The old directory is removed only after the size check has passed.
                        FileUtils.deleteDirectoryAtPath(basePath);
                    }

                    // 处理下载的文件
                    if (isZip) {
                        final String unzippedFolderPath = getUnzippedFolderPath();
                        // Unpacks into the JSCodeTMP scratch area, deletes the archive, copies the
                        // contents into JSCode, then removes the scratch folder.
                        FileUtils.unzipFile(downloadFile, unzippedFolderPath);

                        FileUtils.deleteFileOrFolderSilently(downloadFile);
                        FileUtils.copyDirectoryContents(unzippedFolderPath, basePath);
                        FileUtils.deleteFileAtPathSilently(unzippedFolderPath);
                    } else {
                        // Stores the download under the name getJsCodeFile looks for.
                        FileUtils.moveFile(downloadFile, basePath, RNAU_STORED_JS_FILENAME);
                    }

                    // Recorded only after the files are in place. An exception above leaves the
                    // previous version stored.
                    setLocalVersion(version);

                } finally {
                    try {
                        if (bout != null) bout.close();
                        if (fos != null) fos.close();
                        if (bin != null) bin.close();
                        response.body().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Downloads in two cases, and in both the server's compareMinor against the app version must
     * be 0. Either no version is stored yet, or the stored version's compareRevise against the
     * server's is negative. Even then, the result is false when the app version's compareRevise
     * against min_app_version is negative.
     */
    private boolean shouldDownloadUpdate(String version, String minAppVersion) {
        String localVersion = getLocalVersion();

        Version serverVersion = new Version(version);
        Version apkVersion = new Version(getContainerVersion());


        boolean shouldDownload = TextUtils.isEmpty(localVersion) && serverVersion.compareMinor(apkVersion) == 0
                || (new Version(localVersion).compareRevise(serverVersion) < 0 && serverVersion.compareMinor(apkVersion) == 0);

        Version minVersion = new Version(minAppVersion);

        // 如果该版本不符合最小版本要求 就不要升级
        return shouldDownload && apkVersion.compareRevise(minVersion) >= 0;
    }

//------------------------------------------------------------------------------
// 辅助方法
//------------------------------------------------------------------------------

    private String getContainerVersion() {
        String containerVersion = null;

        try {
            // Null is returned when the package lookup fails.
            containerVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return containerVersion;
    }

    @Nullable
    public String getLocalVersion() {
        // This stored version is what shouldDownloadUpdate and getLatestJSCodeLocation compare
        // against.
        return getSP().getString(RNAU_STORED_VERSION, null);
    }

    private void setLocalVersion(String version) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(RNAU_STORED_VERSION, version);

        // The write time in milliseconds is stored next to the version.
        long now = new Date().getTime();
        editor.putLong(RNAU_LAST_UPDATE_TIMESTAMP, now);
        // apply commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    public String getBasePath() {
        // JSCode holds the installed bundle and its assets. doUpdate deletes the whole directory
        // and refills it on each update.
        File dirAvailable = this.context.getDir(RNAU_STORED_JS_FOLDER, Context.MODE_PRIVATE);
        if (!dirAvailable.exists()) dirAvailable.mkdirs();
        return dirAvailable.getAbsolutePath();

    }

    public String getUpdateBasePath() {
        // A separate scratch directory, so deleting JSCode during an update leaves the downloaded
        // file and unzip folder intact.
        File dirAvailable = this.context.getDir(CODE_PUSH_FOLDER_PREFIX, Context.MODE_PRIVATE);
        if (!dirAvailable.exists()) dirAvailable.mkdirs();
        return dirAvailable.getAbsolutePath();
    }

    public File getJsCodeFile() {
        return new File(getBasePath(), RNAU_STORED_JS_FILENAME);
    }

    public String getUnzippedFolderPath () {
        return Utils.appendPathComponent(getUpdateBasePath(), UNZIPPED_FOLDER_NAME);
    }

    public String getDownloadFilePath() {
        return Utils.appendPathComponent(getUpdateBasePath(), DOWNLOAD_FILE_NAME);
    }

    private OkHttpClient createClient() {
        // Built lazily and reused for both the metadata and the download requests. Only the
        // connect timeout is changed, to 60 seconds.
        if(okHttpClient != null) {
            return okHttpClient;
        }

        okHttpClient = new OkHttpClient();

        // 添加timeout
        okHttpClient = okHttpClient.newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        return okHttpClient;
    }


    private SharedPreferences getSP() {
        // The private preferences file that holds the stored version and timestamp.
        return this.context.getSharedPreferences(RNAU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getSP().edit();
    }

}
