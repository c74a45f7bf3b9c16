/*
 * Shows a grid of twelve video-editing tools, and a tap on one opens VideoListActivity with the
 * tapped grid index. When that screen returns RESULT_OK under request code 15, this activity also
 * reports RESULT_OK and finishes, so a success passes back up the chain. Each tap also starts
 * loading a Facebook interstitial ad, and this activity, as its listener, shows the ad once it has
 * loaded.
 */
package com.ralviria.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralviria.videoeditor.adapter2.EditItemAdapter;

import java.util.ArrayList;

public class EditItemActivity extends BaseActivity implements InterstitialAdListener {

    private GridView gridView;
    private InterstitialAd interstitialAd;

    /*Initiate UI*/
    void initGrid() {
        gridView = (GridView) findViewById(R.id.gridEditItem);
        // The name and icon lists are built in matching order, entry for entry, so a new tool
        // needs an entry at the same index in both lists.
        EditItemAdapter adapter = new EditItemAdapter(this, getItemNames(), getItemIcons());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EditItemActivity.this, VideoListActivity.class);
                // The grid index is the only thing sent to say which tool was picked, so
                // reordering the lists changes what each index means.
                intent.putExtra("position", position);
                // Request code 15 is the one value onActivityResult handles.
                startActivityForResult(intent, 15);
                loadInterstitial();
            }
        });
    }

    void loadInterstitial() {
        // Each tap builds a new ad object and replaces the one held in the field.
        interstitialAd = new InterstitialAd(this, getResources()
                .getString(R.string.inter_fb));
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
        // loadAd works asynchronously, so the ad is usually not ready here; in that case
        // onAdLoaded shows it when loading finishes.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    /*Initiate data*/
    ArrayList<String> getItemNames() {
        ArrayList<String> itemNames = new ArrayList<>();
        itemNames.add("Video to Audio Mix");
        itemNames.add("Video to Image");
        itemNames.add("Video to Audio");
        itemNames.add("Gif Video");
        itemNames.add("Cut Video");
        itemNames.add("Slow Video");
        itemNames.add("Fast Video");
        itemNames.add("Crop Video");
        itemNames.add("Mute Video");
        itemNames.add("Resize Video");
        itemNames.add("Video to Imageseries");
        itemNames.add("Video to Rotate");

        return itemNames;
    }

    ArrayList<Integer> getItemIcons() {
        ArrayList<Integer> itemIcons = new ArrayList<>();
        itemIcons.add(R.drawable.ic_video_to_audio_mix);
        itemIcons.add(R.drawable.ic_video_to_image);
        itemIcons.add(R.drawable.ic_video_to_audio);
        itemIcons.add(R.drawable.ic_video_gif);
        itemIcons.add(R.drawable.ic_cut_video);
        itemIcons.add(R.drawable.ic_slow_motion);
        itemIcons.add(R.drawable.ic_video_fast_motion);
        itemIcons.add(R.drawable.ic_crop_video);
        itemIcons.add(R.drawable.ic_video_mute);
        itemIcons.add(R.drawable.ic_video_resize);
        itemIcons.add(R.drawable.ic_video_to_image_series);
        itemIcons.add(R.drawable.ic_video_to_rotate);

        return itemIcons;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of the video list, leaves this screen
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 15:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_item);
        initGrid();

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // A failed load is only logged, and no retry is made.
        Log.i("ContentValues", "onError: " + adError.getErrorMessage() + adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
