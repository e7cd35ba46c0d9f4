/*
 * Shows a web page whose address comes from the "URL" intent extra, with a progress bar and a
 * white toolbar title, and lets the page upload an image taken with the camera or picked from
 * storage. onCreate sets up the toolbar, asks for camera and storage permission, and either loads
 * the page or shows an error dialog that closes the screen. When the page asks for a file,
 * ChromeClient keeps the WebView's callback in mFilePathCallback and starts a chooser.
 * onActivityResult then answers that callback with the picked or captured image, or with null, and
 * clears it. Page progress flows from ChromeClient to setValue.
 */
package br.com.selnoro.carsharing.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.selnoro.carsharing.R;
import br.com.selnoro.carsharing.util.AppSession;
import br.com.selnoro.carsharing.util.FileUtils;
import br.com.selnoro.carsharing.util.Util;
import br.com.selnoro.carsharing.view.callback.CadastroCallback;
import br.com.selnoro.carsharing.view.component.DialogOk;

import java.io.File;
import java.io.IOException;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Both request codes are 1, so a result started from openFileChooser arrives in
     * onActivityResult under the same code as one from onShowFileChooser.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    /**
     * Request code for the permission request; onRequestPermissionsResult reacts only to this one.
     */
    private static final int MY_PERMISSIONS_REQUEST = 5;

    ProgressBar progressBar;
    WebView webView;
    /**
     * Callback for the file request in progress. At most one is pending at a time, and the field
     * is set to null once the callback is answered.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Reports load progress to setValue and handles the page's file inputs.
     */
    private class ChromeClient extends WebChromeClient {

        public void onProgressChanged(WebView view, int progress) {
            setValue(progress);
            super.onProgressChanged(view, progress);
        }

        /**
         * Older-style file chooser entry, not marked as an override. It builds a camera intent
         * that writes into a folder under the public Pictures directory, with the file named by
         * the current time, and offers it next to an image picker. uploadMsg is not kept, and
         * onActivityResult only answers mFilePathCallback.
         */
        @SuppressWarnings("unused")
        void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            File imageStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    , "AndroidExampleFolder");
            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs();
            }
            File file = new File(
                    imageStorageDir + File.separator + "IMG_" + System.currentTimeMillis()
                            + ".jpg");
            Uri capturedImageUri = Uri.fromFile(file);
            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");
            Intent chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
            startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE);

        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            // A request that is still pending is answered with null first, because the WebView
            // waits for every callback to be answered.
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }

            mFilePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is offered only when an app can take the picture and the image file is
            // created. Otherwise takePictureIntent becomes null and only the picker remains.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = FileUtils.createImageFile();
                    takePictureIntent.putExtra("PhotoPath", FileUtils.mCameraPhotoPath);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Stored with a "file:" prefix in the shared FileUtils field, which
                    // onActivityResult checks when the camera returns no intent.
                    FileUtils.mCameraPhotoPath = "file:"+photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                }
                else {
                    takePictureIntent = null;
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if(takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            // The image picker is the main choice, and the camera intent, if any, is added as an
            // extra option. For example, with no camera app intentArray is empty and the chooser
            // lists only picker apps.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Selecione uma opção");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);

            // Returning true tells the WebView that this code will call mFilePathCallback.
            return true;

        }
    }

    /**
     * Named like the framework class, so new WebViewClient() in initWebView creates this inner
     * class.
     */
    private class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link inside this same WebView instead of handing it to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the toolbar, the WebView and the progress bar can be
        // found.
        setContentView(R.layout.activity_webview);

        setToolBar();

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.progressBar);
        // Progress runs from 0 to 100, matching the values WebChromeClient reports.
        progressBar.setMax(100);
        progressBar.setProgress(0);

        // Permission is requested without waiting for the answer, so the page loads right away.
        askForPermissions(this);

        //pegar da intenction...
        String inputUrl = getIntent().getStringExtra("URL");
        // A missing or empty address shows the error dialog, which closes the activity when the
        // user acknowledges it.
        if(inputUrl == null || inputUrl.equals("")) {
            showErrorMsg();
        } else {
            initWebView(inputUrl);
        }
    }

    private void askForPermissions(Activity activity) {
        String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        boolean hasCameraPermission = (ContextCompat.checkSelfPermission(activity, permissions[0]) == PackageManager.PERMISSION_GRANTED);
        boolean hasStoragePermission = (ContextCompat.checkSelfPermission(activity, permissions[1]) == PackageManager.PERMISSION_GRANTED);

        // Both permissions are requested together if either one is missing; nothing is requested
        // when both are already granted.
        if(!hasCameraPermission || !hasStoragePermission) {
              ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the camera permission, decides what is logged, and the outcome
        // changes no behaviour.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("Permission", "GRANTED");

                } else {
                    Log.d("Permission", "DENIED");
                }
                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for the file request with a pending callback are handled here; everything
        // else goes to the superclass.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            Uri[] results = null;
            //Check if response is positive
            if (resultCode == Activity.RESULT_OK) {
                // A camera capture returns no intent, so the image comes from the reduced copy
                // made by FileUtils.createSecondReduceImageFile, with a "file:" prefix added.
                if (intent == null) {
                    //Capture Photo if no image available
                    if (FileUtils.mCameraPhotoPath != null) {
                        try {
                            results = new Uri[]{Uri.parse("file:" + FileUtils.createSecondReduceImageFile())};
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    String dataString = intent.getDataString();
                    // A picker returns the chosen item's URI as its data string; without one, the
                    // camera image is used as above.
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    } else {
                        try {
                            results = new Uri[]{Uri.parse("file:" + FileUtils.createSecondReduceImageFile())};
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Results stay null when the user cancels or the file cannot be made, which tells the
            // WebView that no file was chosen. Clearing the field afterwards lets the next request
            // start.
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
            return;
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void initWebView(String inputUrl) {
        // Clients and settings are set before loadUrl so that the first page load already reports
        // progress.
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new WebViewClient());
        setMyWebviewSettings(webView.getSettings());
        webView.loadUrl(inputUrl);
    }

    private void setMyWebviewSettings(WebSettings webSettings) {
        // JavaScript, DOM storage, and file and content access are enabled for the page; the wide
        // viewport with overview mode fits the page to the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Called from ChromeClient with values from 0 to 100; the bar is hidden once a load reaches
     * 100.
     */
    public void setValue(int progress) {
        progressBar.setProgress(progress);
        if(progress == 100) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    private void setToolBar() {
        Toolbar mToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        // The support action bar exists only after setSupportActionBar has been called with the
        // toolbar.
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);

        // The title is wrapped in a font tag so it shows in white.
        Spanned title = Html.fromHtml("<font color=\"#FFFFFF\">" + getString(R.string.fale_conosco) + "</font>");
        actionBar.setTitle(title);
    }

    private void showErrorMsg() {
        DialogOk dialog = DialogOk.newInstance(R.drawable.icon_alert_dialog, "Não foi possível carregar a página!");
        // The screen closes once the message is acknowledged, so the dialog is not closed with it.
        dialog.setCadastroCallback(new CadastroCallback() {
            @Override
            public void cadastroCallback(String retorno, int codigo) {
                finish();
            }
        });
        // Stored in AppSession.dialogFragment, replacing any dialog kept there, before it is
        // shown.
        AppSession.dialogFragment = dialog;
        AppSession.dialogFragment.show(getSupportFragmentManager(), "");
        Util.removerLoadBotao();
    }
}
