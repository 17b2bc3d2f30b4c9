/*
 * Downloads a list of ImageItem images one by one into the app's files directory, then deletes
 * stale files with the same prefix and runs a completion callback. start copies the list into a
 * queue and calls downloadOne, which takes the next item, reserves its file name and starts a
 * load; both the success and the failure callback call downloadOne again, so items run strictly in
 * sequence and a failed item is skipped. When the queue is empty, removeUnusedFile deletes
 * prefixed files not reserved in this run, and onFinish executes.
 */
package ixrelio.common;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ixrelio.inf.DownloadCallback;
import ixrelio.inf.Executable;
import ixrelio.protocol.ImageItem;
import ixrelio.protocol.ImageItemList;

public class ImageItemDownloader {
    private Activity act;
    private Queue<ImageItem> waitQueue; // ImageId,URL
    private String namePrefix;

    private List<ImageItem> doneList = new ArrayList<ImageItem>();
    private Executable onFinish;
    private List<String> reservedFileName = new ArrayList<String>();
    private ImageItem curItem;

    private void downloadOne() {
        if (waitQueue.isEmpty()) {
            removeUnusedFile();
            onFinish.execute();
            return;
        }

        // The success callback writes into curItem, which is still this item because the next
        // remove happens only after that callback.
        curItem = waitQueue.remove();

        final String src = curItem.getImageUrl();

        final String file = transFileName(curItem.getImageId(), src);
        reservedFileName.add(file);

        DownloadInnerManager dlm = new DownloadInnerManager();
        dlm.loadImage(act, src, file, new DownloadCallback() {
            @Override
            public void onFailed() {
                downloadOne();
            }

            @Override
            public void onSuccess(Uri location) {
                curItem.setLocalFilePath(location);
                downloadOne();
            }
        });
    }

    private void removeUnusedFile() {
        File androidFile = act.getFilesDir();
        File[] listFile = androidFile.listFiles();
        for (File item : listFile) {
            if (item.isFile()) {
                String name = item.getName();
                // The prefix may appear anywhere in the name, not only at its start.
                if (name.contains(namePrefix))
                    if (!reservedFileName.contains(name)) {
                        GtLog.i("IxrelioSDK", "ImageItemDownloader, Delete File : "
                                + item.getName());
                        item.delete();
                    }
            }
        }
    }

    private String transFileName(Long imageId, String src) {
        if (GtSetting.getChangePath())
            src = src.replace("://resource.sdkhost.example/",
                    "://resource-" + GtSetting.getGameCode() + ".sdkhost.example/");
        else
            src = src.replace("://resource.sdkhost.example/",
                    "://resource.sdkhost.example/");

        // The name is the prefix, the id and the last URL segment; for example prefix "banner", id
        // 7 and a URL ending "/a.png" give "banner_7_a.png".
        String urlName = src.substring(src.lastIndexOf('/') + 1);
        return String.format("%s_%d_%s", namePrefix, imageId, urlName);
    }

    public void start(Activity act, String namePrefix,
                      ImageItemList listWebURL, Executable onFinish) {
        waitQueue = new LinkedList<ImageItem>(listWebURL);
        doneList.clear();
        reservedFileName.clear();

        this.act = act;
        this.onFinish = onFinish;
        this.namePrefix = namePrefix;

        downloadOne();
    }

}
