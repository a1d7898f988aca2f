/*
 * Adapter that fills a RecyclerView grid with wallpaper thumbnails and reports taps. Each item
 * view is inflated from a layout and given layout params computed by GridItemView. On bind, Glide
 * loads the wallpaper's large thumbnail, and an animation plays if the settings enable it. The
 * wallpaper list is held by reference, so the owning fragment changes it in place and then calls
 * the notify methods. Taps go to an optional listener with the item's current position and
 * wallpaper.
 */
package com.zendedor.animewallpapers2.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zendedor.animewallpapers2.Models.Wallpaper;
import com.zendedor.animewallpapers2.R;
import com.zendedor.animewallpapers2.Utils.GridItemView;
import com.zendedor.animewallpapers2.Utils.Settings;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ImagesAdapter";
    private Context context;
    /**
     * The caller's own list object is stored here, so a clear or addAll done by the fragment is
     * what this adapter shows after the next notify call.
     */
    private ArrayList<Wallpaper> wallpapers;
    private OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;
    private Settings settings;
    /**
     * Loaded once in the constructor and reused for every item that gets bound.
     */
    private Animation animationController;

    public ImagesAdapter(Context context, ArrayList<Wallpaper> wallpapers) {
        this.context = context;
        this.wallpapers = wallpapers;
        this.settings = Settings.getInstance(context);
        animationController = AnimationUtils.loadAnimation(context, R.anim.wallpaper_animation);
    }

    @NonNull
    private View getView(@NonNull ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_item, viewGroup, false);
        // Replaces the params produced by inflation with ones from GridItemView, so item size is
        // decided there rather than in the item layout.
        view.setLayoutParams(GridItemView.getInstance(context, GridItemView.ItemStyle.LANDSCAPE, 2).getLayoutParams(2, 3));
        return view;
    }

    private void runAnimation(View itemView) {
        // Read on every bind, so changing the setting affects the next items bound without
        // rebuilding the adapter.
        if (settings.isAnimateWallpapers()) {
            itemView.startAnimation(animationController);
        }

    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
        this.onRecyclerViewItemClickListener = onRecyclerViewItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(getView(viewGroup));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast always holds because onCreateViewHolder only creates ImageViewHolder.
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Glide binds the request to the target ImageView, so when a recycled holder is bound
        // again the new load replaces the one still pending for that view.
        Glide.with(context).load(wallpapers.get(position).getLargeThumbnail()).into(imageViewHolder.imageView);
        runAnimation(imageViewHolder.itemView);
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    /**
     * Non-static so the click handler can reach the adapter's listener and list.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            this.imageView = itemView.findViewById(R.id.imageView);

            // Attached once when the holder is created, not on each bind, so the wallpaper is
            // looked up by position at tap time.
            this.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Taps are ignored until a listener is set, and while the item has no position
                    // because its data is changing. The position is read at click time, so it
                    // reflects where the item sits now rather than where it was bound.
                    if (onRecyclerViewItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onRecyclerViewItemClickListener.onClick(getAdapterPosition(), wallpapers.get(getAdapterPosition()));
                    }

                }
            });
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onClick(int position, Wallpaper wallpaper);
    }
}
