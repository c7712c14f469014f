/*
 * Feeds a RecyclerView with cards for every app in the given list, each showing a Picasso-loaded
 * image and the app's name. Each new view holder sizes its card and a square image to 40% of the
 * screen width passed to the constructor. Tapping the image opens the app when it is installed
 * with a launch screen, and otherwise opens its store listing.
 */
package com.evnonex.textonpic.newlaunchscreen.appsandgames;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnonex.textonpic.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MoreGamesAdapter
        extends RecyclerView.Adapter<MoreGamesAdapter.MyViewHolder> {

    private Context context;
    private List<AppAndGame> appAndGames;
    private int screenWidth;


    public MoreGamesAdapter(Context context, List<AppAndGame> appAndGames, int screenWidth) {
        this.context = context;
        // Keeps the caller's list itself with no cap on its length, so later changes appear only
        // after the caller notifies the adapter.
        this.appAndGames = appAndGames;
        this.screenWidth = screenWidth;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewProduct;
        TextView gameNameText;
        RelativeLayout moreCardChild;

        MyViewHolder(View view) {
            super(view);
            imageViewProduct = view.findViewById(R.id.game_image);
            moreCardChild =  view.findViewById(R.id.cardview_child);
            gameNameText = view.findViewById(R.id.game_name);

            // Width is 40% of screenWidth, truncated by the cast: 720 gives 288 px; height follows
            // content. The image below gets the same value on both sides.
            FrameLayout.LayoutParams cardLayoutParams = new
                    FrameLayout.LayoutParams(
                    (int) (screenWidth * 0.4), FrameLayout.LayoutParams.WRAP_CONTENT);

            moreCardChild.setLayoutParams(cardLayoutParams);

            android.widget.RelativeLayout.LayoutParams imageLayoutParams = new
                    android.widget.RelativeLayout.LayoutParams(
                    (int) (screenWidth * 0.4), (int) (screenWidth * 0.4));
            imageViewProduct.setLayoutParams(imageLayoutParams);

        }

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new MyViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.more_games_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        String url = appAndGames.get(position).getImageUrl();
        // Every image is decoded to 400 by 400; the placeholder shows while loading and the error
        // drawable on failure.
        Picasso.with(context)
                .load(appAndGames.get(position).getImageUrl())
                .resize(400, 400)
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.error)
                .into(myViewHolder.imageViewProduct);


        // Only the image takes taps here; this adapter sets no listener on the card or the name
        // text.
        myViewHolder.imageViewProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Throws NameNotFoundException for an uninstalled package, which moves
                    // straight to the store branch below.
                    context.getPackageManager().getApplicationInfo(appAndGames.get(position).getApp_package(), PackageManager.GET_ACTIVITIES);
                    Intent openApp = context.getPackageManager().getLaunchIntentForPackage(appAndGames.get(position).getApp_package());
                    // Installed without a launcher screen: the store page opens, as when not installed.
                    if (openApp == null) {
                        throw new PackageManager.NameNotFoundException();
                    }
                    context.startActivity(openApp);


                } catch (PackageManager.NameNotFoundException e) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The market scheme is handled by an installed store app, which opens the
                    // listing for this package name.
                    intent.setData(Uri.parse("market://details?id=" +  appAndGames.get(position).getApp_package()));
                    context.startActivity(intent);


                }
            }
        });

        myViewHolder.gameNameText.setText(appAndGames.get(position).getApp_name());

    }

    @Override
    public int getItemCount() {
        return this.appAndGames.size();
    }
}
