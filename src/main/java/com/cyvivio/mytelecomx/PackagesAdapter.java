/*
 * Feeds a RecyclerView with one header row followed by the package list, and keeps at most one
 * package row expanded. Position 0 is the header, and position p shows items.get(p - 1). Opening a
 * row stores its position in selectedPosition and asks for the old and new rows to be rebound.
 * onBindViewHolder then expands only the row whose position matches. The pick button forwards to
 * the ContactPickListener supplied by the fragment.
 */
package com.cyvivio.mytelecomx;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;
import java.util.Locale;

public class PackagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<PackageItem> items;

    public PackagesAdapter(List<PackageItem> items, ContactPickListener listener) {
        this.items = items;
        contactListener = listener;
    }

    /**
     * -1 means no row is expanded.
     */
    private int selectedPosition = -1;
    private ContactPickListener contactListener;

    /**
     * Sets the default locale and the resources configuration to "am" for index 0, or "en" for any
     * other index. onBindViewHolder calls it on every package bind with the saved "languageIndex".
     */
    private void applyLanguage(int languageIndex, android.content.Context c) {
        Locale myLocale;
        if (languageIndex == 0) {
            myLocale = new Locale("am"); // this is used for Amharic language
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());

        } else {
            myLocale = new Locale("en"); // this is used for English language
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
        }
    }

    private void requestContact(int requestCode, EditText editText) {
        contactListener.requestContact(requestCode, editText);

    }

    /**
     * Direction 1 rotates from 45 back to 0 degrees, and any other value rotates from 0 to 45,
     * about the view's centre over 500 ms. Fill-after keeps the end angle, and the overshoot
     * interpolator swings past the target before settling.
     */
    private void animateArrow(ImageView arrowImageView, int direction) {

        //no direction => from 0 to 45, degree
        //direction => from 45 to 0, degree
        int from = 0,

                to = 45;

        if (direction == 1) {

            from = 45;
            to = 0;
        }

        RotateAnimation rotate = new RotateAnimation(from, to, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new OvershootInterpolator(6.0f));
        rotate.setRepeatCount(0);
        rotate.setFillAfter(true);
        rotate.setDuration(500);

        arrowImageView.startAnimation(rotate);

    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty or null list still shows a single header row.
        return getPackageCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            // View type 2 is the header, 1 a package; onCreateViewHolder uses the same numbers.
            return 2;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both types build a PackageViewHolder, so onBindViewHolder can cast every holder it gets.
        if (viewType == 1) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return PackageViewHolder.createHolder(inflater.inflate(R.layout.recycler_item, parent, false));
        } else if (viewType == 2) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return PackageViewHolder.createHolder(inflater.inflate(R.layout.empty_view, parent, false));
        } else {
            throw new RuntimeException("No type that matches.");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final PackageViewHolder viewHolder = (PackageViewHolder) holder;
        if (!isHeader(position)) {
            // Shifts by one for the header: position 1 binds the first item.
            viewHolder.bind(items.get(position - 1));
            if (position == selectedPosition) {
                viewHolder.setExtendedVisible(View.VISIBLE);
                // An expanded row replays the opening rotation on each rebind, including the
                // rebind a click triggers.
                animateArrow(viewHolder.openIcon, 0);
            } else {
                viewHolder.setExtendedVisible(View.GONE);
                // A reused or collapsed row drops the open angle kept by fill-after.
                viewHolder.openIcon.clearAnimation();
            }


            android.content.SharedPreferences sharedPref = viewHolder.openIcon.getContext().getSharedPreferences(
                    "ReCharge", android.content.Context.MODE_PRIVATE);
            int languageIndex = sharedPref.getInt("languageIndex", 0);
            applyLanguage(languageIndex, viewHolder.openIcon.getContext());
        }


        if (!isHeader(position)) {
            // The listener captures this bind's position; the next bind of the holder replaces it.
            viewHolder.openIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing the open row happens in place without a rebind, so the reverse
                    // rotation starts from the 45-degree angle kept by fill-after.
                    if (position == selectedPosition) {

                        viewHolder.setExtendedVisible(View.GONE);
                        selectedPosition = -1;
                        animateArrow(viewHolder.openIcon, 1);
                    } else {
                        // Rebinding the previously open row collapses it and clears its arrow, and
                        // rebinding the new one expands it.
                        if (selectedPosition >= 0) {
                            notifyItemChanged(selectedPosition);
                        }
                        selectedPosition = holder.getAdapterPosition();
                        notifyItemChanged(selectedPosition);
                    }
                }
            });

            viewHolder.pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 is one of the two request codes PackagesFragment.onActivityResult
                    // accepts.
                    int contactPickCode = 1;
                    requestContact(contactPickCode, viewHolder.phoneInput);


                }
            });

            viewHolder.perforatedView.setBackgroundResource(R.drawable.perforated_two_layers);
        }
    }

    public int getPackageCount() {


        return items == null ? 0 : items.size();
    }


}
