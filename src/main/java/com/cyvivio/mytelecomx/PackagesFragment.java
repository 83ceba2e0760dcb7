/*
 * Lists the voice, SMS or data packages chosen by a multi-state toggle, and fills a row's phone
 * field from a picked contact. onCreate applies the saved language and creates the
 * ContactPickListener handed to every adapter. onCreateView builds the list for mode 0 and wires
 * the toggle to switchPackages, which replaces the adapter with one built by loadPackages. A row's
 * pick button reaches pickContact, which remembers that row's field and opens the contact picker.
 * onActivityResult then normalises the picked number with toLocalNumber and writes it into that
 * field. Scrolling hides and shows the button panel.
 */
package com.cyvivio.mytelecomx;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackagesFragment extends android.support.v4.app.Fragment {

    /**
     * The field that the next contact result is written to; each pickContact call replaces it.
     */
    private TextView phoneField;

    private List<PackageItem> packages;

    private ContactPickListener contactListener;

    /**
     * Starts at 0 to match the list onCreateView builds first, so choosing mode 0 right away does
     * not rebuild it.
     */
    private int selectedMode = 0; // 0: voice, 1: sms, 2: data

    private void setupRecycler(final View view, int loadMode) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // contactListener must already be set, which onCreate does, and onCreate runs before
        // onCreateView.
        recyclerView.setAdapter(new PackagesAdapter(loadPackages(loadMode), contactListener));

        ScrollListener scrollListener = new ScrollListener() {
            @Override
            public void onHide() {
                hideButtons(view);
            }

            @Override
            public void onStateChanged(int state) {
                //show the buttons when scrolling stops, hide them while dragging
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    showButtons(view);
                }
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideButtons(view);
                }

            }

            @Override
            public void onShow() {
                showButtons(view);
            }
        };
        recyclerView.setOnScrollListener(scrollListener);

    }

    private String toLocalNumber(String phoneNoValue) {
        String pNo = phoneNoValue.replace("*", "");
        pNo = pNo.replace("-", "");
        pNo = pNo.replace(" ", "");
        pNo = pNo.replace("+", "");
        // Keeps only the last 8 characters after removing asterisks, dashes, spaces and plus signs,
        // then prefixes "09"; e.g. "+251 911-223344" gives "0911223344". A shorter number is
        // returned as it is, for the length check to reject.
        if (pNo.length() < 8)
            return pNo;
        return "09" + pNo.substring(pNo.length() - 8, pNo.length());
    }

    private void switchPackages(View view, int loadMode) {
        // Choosing the current mode again keeps the existing adapter, including its expanded row.
        if (loadMode != selectedMode)
            ((RecyclerView) view.findViewById(R.id.recyclerView)).swapAdapter(new PackagesAdapter(loadPackages(loadMode), contactListener), false);
        selectedMode = loadMode;
    }

    public static PackagesFragment newInstance() {
        return new PackagesFragment();
    }

    private void applyLanguage(int languageIndex) {
        Locale myLocale;
        if (languageIndex == 0) {
            myLocale = new Locale("am"); // this is used for Amharic language
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        } else {
            myLocale = new Locale("en"); // this is used for English language 
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    /**
     * Array layout: element 0 holds the code shared by every package in the array, followed by
     * groups of four entries (title, body, selector, amount). A 9-entry array gives two items,
     * from indexes 1 to 4 and 5 to 8. A length that leaves an incomplete group throws
     * ArrayIndexOutOfBoundsException, and non-numeric code, selector or amount text throws
     * NumberFormatException.
     */
    private List<PackageItem> loadPackages(int loadMode) {
        int arrayId;
        if (loadMode == 1)
            arrayId = R.array.sms_packages;
        else if (loadMode == 2)
            arrayId = R.array.data_packages;
        else
            arrayId = R.array.voice_packages;

        // load the saved preferences
        android.content.SharedPreferences sharedPref = getContext().getSharedPreferences("ReCharge", android.content.Context.MODE_PRIVATE);
        int languageIndex = sharedPref.getInt("languageIndex", 0);

        // Applied before any string is read, so titles, bodies and the birr suffix come in the
        // saved language.
        applyLanguage(languageIndex);


        String array[] = getResources().getStringArray(arrayId);
        // The field gets a fresh list on each load.
        packages = new ArrayList<>();

        for (int i = 1; i < array.length; i += 4) {

            PackageItem packageItem = new PackageItem(
                    array[i] + " " + getResources().getString(R.string.birr),
                    array[i + 1],
                    Integer.parseInt(array[0]),
                    Integer.parseInt(array[i + 2]),
                    Integer.parseInt(array[i + 3])
            );

            packages.add(packageItem);

        }

        return packages;
    }

    private void styleToggle(View view) {


        MultiStateToggleButton mstb = view.findViewById(R.id.mstb_multi_id);

        mstb.setAccentColorIds(R.color.colorPrimary, R.color.light_blue);
        mstb.setPrimaryColorIds(R.color.colorPrimary, R.color.white);

        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        for (int i = 0; i < mstb.getChildCount(); i++) {
            // Each child of the toggle is cast to Button.
            Button choiceButton = (Button) mstb.getChildAt(i);
            choiceButton.setTypeface(typeFace, Typeface.NORMAL);
            // getDimension returns pixels while setTextSize takes scaled pixels, so dividing by
            // density turns the value back: a 14dp dimension at density 2 gives 28 px, then 14.
            // The int cast drops any fraction.
            choiceButton.setTextSize((int) ((getResources().getDimension(R.dimen.button_text_size_small)) / getResources().getDisplayMetrics().density));

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                  ViewGroup container,
                  Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.packages_pager, container, false);


        setupRecycler(view, 0);


        final MultiStateToggleButton mstb = view.findViewById(R.id.mstb_multi_id);
        styleToggle(view);
        // The value listener is attached only after this call.
        mstb.setValue(0);

        mstb.setOnValueChangedListener(new MultiStateToggleBase.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {


                // The mode is read back from the toggle rather than taken from the callback
                // argument.
                switchPackages(view, mstb.getValue());
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 0 and 1 are both accepted, and the adapter's pick button sends 1. A cancelled pick
        // is ignored.
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI};
            Cursor c = getContext().getContentResolver().query(contactData, PROJECTION,
                    null, null, null);
            try {
                // An empty cursor leaves the field as it is.
                if (!c.moveToFirst())
                    return;
                int nameIdx = c.getColumnIndex(PROJECTION[0]);
                int phoneIdx = c.getColumnIndex(PROJECTION[1]);
                int photoIdx = c.getColumnIndex(PROJECTION[2]);
                String name = c.getString(nameIdx);
                String phone = c.getString(phoneIdx);
                String photo = c.getString(photoIdx);

                Uri photoUri = null;

                if (photo != null)
                    photoUri = Uri.parse(photo);

                // International forms become a ten-character local number that the row's length
                // check can accept.
                phone = toLocalNumber(phone);
                // The field is lost when the fragment was recreated while the picker was open.
                if (phoneField != null)
                    phoneField.setText(phone);
            } finally {
                // Closing in finally also covers the early return for an empty cursor.
                c.close();
            }


        }

    }

    public void pickContact(int requestCode, EditText phoneEditText) {
        phoneField = phoneEditText;

        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // With the phone content type the picker returns a phone data row, so the NUMBER column
        // can be read from the result URI.
        pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(pickIntent, requestCode);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // load the saved preferences
        android.content.SharedPreferences sharedPref = getContext().getSharedPreferences("ReCharge", android.content.Context.MODE_PRIVATE);
        int languageIndex = sharedPref.getInt("languageIndex", 0);
        // Applied before super.onCreate so resources used during creation are already in the saved
        // language.
        applyLanguage(languageIndex);

        super.onCreate(savedInstanceState);

        // Every adapter built later gets this listener, so a pick from any row ends in pickContact
        // on this fragment.
        contactListener = new ContactPickListener() {
            @Override
            public void requestContact(int requestCode, EditText phoneText) {
                pickContact(requestCode, phoneText);
            }
        };
    }

    /**
     * Slides the panel 400 pixels up, accelerating. showButtons slides it back to translation 0,
     * decelerating.
     */
    public void hideButtons(View mainView) {
        View buttonPanel = mainView.findViewById(R.id.button_holder);
        float hideOffset = -400;
        float speed = 2.0f;
        AccelerateInterpolator interpolater = new AccelerateInterpolator(speed);
        buttonPanel.animate().translationY(hideOffset).setInterpolator(interpolater);
    }

    public void showButtons(View mainView) {

        View buttonPanel = mainView.findViewById(R.id.button_holder);
        float hideOffset = 0;
        float speed = 2.0f;
        DecelerateInterpolator interpolater = new DecelerateInterpolator(speed);
        buttonPanel.animate().translationY(hideOffset).setInterpolator(interpolater);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
