/*
 * Downloads images given as an id-to-URL map one at a time into the app's files directory,
 * recording where each one landed. start builds a queue from the map's keys and calls downloadOne,
 * which reserves a file name, starts the load and, on success or failure, moves on to the next id.
 * When the queue is empty, files containing the prefix that were not reserved in this run are
 * deleted and onFinish executes. getLocation gives the stored location for an id, or null if its
 * download failed or has not finished.
 */
package ixrelio.common;

import android.app.Activity;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ixrelio.inf.DownloadCallback;
import ixrelio.inf.Executable;

public class ImageSrcDownloader {
    private Activity act;
    private Queue<Long> waiting;

    private List<String> reservedFileName;
    private HashMap<Long, String> mapWebURL;
    private HashMap<Long, Uri> imageLocation;
    private String namePrefix;
    private Executable onFinish;

    private void addLocation(Long imgId, Uri localFile){
        imageLocation.put(imgId, localFile);
    }

    private void downloadOne() {
        if (waiting.isEmpty()){
            removeUnusedFile();
            onFinish.execute();
            return;
        }

        final Long imgId = waiting.remove();

        final String src = getSrc(imgId);
        final String file = transFileName(imgId, src);
        reservedFileName.add(file);

        DownloadInnerManager dlm = new DownloadInnerManager();
        dlm.loadImage(act, src, file, new DownloadCallback() {
            @Override
            public void onFailed() {
                downloadOne();
            }

            @Override
            public void onSuccess(Uri location) {
                // Only successful downloads are recorded, so a failed id stays absent and
                // getLocation returns null for it.
                addLocation(imgId, location);
                downloadOne();
            }
        });
    }

    private String getSrc(Long imgId) {
        return mapWebURL.get(imgId);
    }

    private void removeUnusedFile(){
        File androidFile = act.getFilesDir();
        File[] listFile = androidFile.listFiles();
        for (File item : listFile) {
            if (item.isFile()) {
                String name = item.getName();
                if (name.contains(namePrefix))
                    if (!reservedFileName.contains(name)) {
                        GtLog.i("IxrelioSDK","Delete File : " + item.getName());
                        item.delete();
                    }
            }
        }
    }

    private String transFileName(Long imageId, String src) {
        // For example prefix "icon", id 3 and a URL ending "/b.png" give "icon_3_b.png"; the file
        // is reserved even if the download later fails.
        String urlName = src.substring(src.lastIndexOf('/') + 1);
        return String.format("%s_%d_%s", namePrefix, imageId, urlName);
    }

    public Uri getLocation(Long imgId){
        return imageLocation.get(imgId);
    }

    public void start(Activity act, String namePrefix, HashMap<Long, String> listWebURL, Executable onFinish) {
        mapWebURL = listWebURL;
        imageLocation = new HashMap<>();
        // Ids are downloaded in the map's key iteration order, which a HashMap does not fix.
        waiting = new LinkedList<>(mapWebURL.keySet());
        reservedFileName = new ArrayList<>();

        this.act = act;
        this.onFinish = onFinish;
        this.namePrefix = namePrefix;

        downloadOne();
    }
}
