/*
 * Captures a laid-out view as a bitmap, saves it as a PNG under appName/vouchers through
 * MyStorage, and sends the same bitmap to the Android print framework scaled to fit the page.
 * Configuration comes only through Builder. doPrint reads the view, app name and file name, so all
 * three must be set before it runs, and the view must already have a nonzero size.
 */
package com.drarevex.bookshop.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.print.PrintHelper;

import com.drarevex.bookshop.listeners.interfaces.general.OnNeedRunTimePermissionListener;
import com.drarevex.bookshop.utilities.reportdownload.MyStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class ImagePrintHelper {

    private Context context;
    private OnNeedRunTimePermissionListener onNeedRunTimePermissionListener;
    private View printedView;
    private String fileName;
    private String appName;

    private ImagePrintHelper(Builder builder) {
        context = builder.context;
        printedView = builder.printedView;
        appName = builder.appName;
        onNeedRunTimePermissionListener = builder.onNeedRunTimePermissionListener;
        fileName = builder.fileName;
    }

    public void doPrint() {
        // Saving comes before printing. A failed save only prints a stack trace, so the print job
        // still starts.
        Bitmap bitmap = loadBitmapFromView();
        saveFile(bitmap);
        PrintHelper printHelper = new PrintHelper(context);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // The epoch-millisecond suffix gives each print job its own name.
        printHelper.printBitmap("voucher_image_" + new Date().getTime(), bitmap);
    }

    private Bitmap loadBitmapFromView() {
        // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0, which is
        // what an unmeasured view reports. ARGB_8888 keeps transparency.
        Bitmap b = Bitmap.createBitmap(printedView.getWidth(), printedView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        printedView.draw(c);
        return b;
    }

    private void saveFile(Bitmap bitmap) {
        String path = MyStorage.MakeDirectoryInRoot(appName + "/vouchers", onNeedRunTimePermissionListener) +
                File.separator + fileName;
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value 100 has no effect. try-with-resources closes
            // the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the context is required at construction. The listener is passed to MyStorage when the
     * directory is made.
     */
    public static class Builder {
        private final Context context;
        private OnNeedRunTimePermissionListener onNeedRunTimePermissionListener;
        private View printedView;
        private String fileName;
        private String appName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPrintedView(View printedView) {
            this.printedView = printedView;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setOnNeedRunTimePermissionListener(OnNeedRunTimePermissionListener onNeedRunTimePermissionListener) {
            this.onNeedRunTimePermissionListener = onNeedRunTimePermissionListener;
            return this;
        }

        public ImagePrintHelper build() {
            return new ImagePrintHelper(this);
        }
    }
}
