/*
 * Fragment screen that builds star-and-hash service codes from user input and places them as calls
 * with ACTION_CALL. There are four actions: a 14-digit card top-up, a balance request with no
 * input, a 10-digit call-back request, and a 10-digit transfer with an amount. Each button
 * validates its fields and then goes through requestCallPermission, which saves the button's index
 * in the "ReCharge" preferences so that onRequestPermissionsResult can run the same submit method
 * once CALL_PHONE is granted. The same preferences hold the chosen SIM slot ("activeSim"), which
 * attachSimExtras copies onto each call intent. They also hold the card number being typed, which
 * is saved on each edit, restored in onResume and cleared in onPause. Contact picks (request codes
 * 0 and 1) and the card scanner (request code 2) return through onActivityResult and fill the
 * matching field.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RechargeFragment
        extends android.support.v4.app.Fragment
{

    //Variables
    private CardView adContainer;
    /**
     * Index 0 is stored under "INDEX_CALLER" for the top-up button; it shares the value 0 with
     * indexDefault, which instead means the first SIM slot in "activeSim".
     */
    private final int indexCardNumber = 0;
    /**
     * Value of "activeSim" for the first slot; the toggle button flips between this and 1.
     */
    private final int indexDefault = 0;
    /**
     * Chooses which field a picked contact fills: 0 for the call-back number, 1 for the transfer
     * number; the contact buttons set it before pickContact, and onActivityResult reads it.
     */
    private int contactTarget = 0;

    /**
     * This index and the two below are saved by requestCallPermission so that
     * onRequestPermissionsResult knows which submit method to replay after a grant.
     */
    private final int indexBalance = 1;
    private final int indexCallBack = 2;
    private final int indexTransfer = 3;
    /**
     * Saved when the permission is only checked at startup; onRequestPermissionsResult matches it
     * to no action.
     */
    private final int indexNone = 99;

    private AdRequest adRequest;
    private AdView adView;
    private int pendingRequest = 0;


    public RechargeFragment() {
    }

    /**
     * Shows the field's length without spaces as "n/MAX"; for example "123 456 7" with MAX_CHARS
     * 14 shows "7/14". Only the counter text changes; input is not limited.
     */
    private void attachCharCounter(final Button btn, final int MAX_CHARS, final EditText et, final TextView counter) {
        try {
            et.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Reads the whole field rather than the changed range, so the count stays
                    // right after a paste or a reformat; spaces are dropped because the card
                    // formatter inserts them.
                    int actualLength = et.getText().toString().replace(" ", "").length();
                    counter.setText(String.valueOf(actualLength) + "/" + String.valueOf(MAX_CHARS));
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (Exception ee) {
        }
    }

    /**
     * Reads ll's visibility after toggleSection has already changed it: a section that just closed
     * (GONE) turns back from 45 to 0 degrees, and one that just opened turns from 0 to 45, both
     * about the icon's centre.
     */
    private void rotateArrow(ImageView imgView, LinearLayout ll) {
        int from = 0;
        int to = 0;
        if (ll.getVisibility() == LinearLayout.GONE) {
            from = 45;
        } else {
            to = 45;
        }

        RotateAnimation ra = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // An overshoot tension of 6 makes the arrow swing past its end angle and settle back
        // within the 500 ms.
        ra.setInterpolator(new OvershootInterpolator(6.f));
        ra.setRepeatCount(0);

        // Keep the arrow in its rotated position after the animation ends.
        ra.setFillAfter(true);

        ra.setDuration(500);
        imgView.startAnimation(ra);
    }

    private void toggleSection(LinearLayout ll, View perforated, LinearLayout topContainer) {
        // 20 dp converted to pixels for this screen, e.g. 40 px at density 2.0.
        int DP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // Anything not VISIBLE, INVISIBLE included, counts as closed and is opened.
        if (ll.getVisibility() != LinearLayout.VISIBLE) {
            ll.setVisibility(LinearLayout.VISIBLE);
            perforated.setVisibility(View.VISIBLE);
            // When opened, the bottom padding is 0 so the header runs straight into the perforated
            // divider and the content below; closing restores 20 dp on all sides.
            topContainer.setPadding(DP, DP, DP, 0);
        } else {
            ll.setVisibility(LinearLayout.GONE);
            perforated.setVisibility(View.GONE);
            topContainer.setPadding(DP, DP, DP, DP);
        }
    }

    /**
     * True when every listed permission is granted, and also below API 23, where permissions are
     * granted at install, or when context or permissions is null; returns false at the first
     * missing permission.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {

            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Accepts exactly length digits after trimming and dropping spaces; for example "123 456 7890
     * 1234" gives 14 digits and passes for length 14. Empty input, wrong length and non-digits all
     * get the same error text, and success clears the error.
     */
    private boolean validateLength(EditText et, int length) {
        String strCardNumber = et.getText().toString().trim();
        strCardNumber = strCardNumber.replace(" ", "");

        if (strCardNumber.length() <= 0) {
            et.setError(getResources().getString(R.string.valid_text_error) + " " + String.valueOf(length));
            return false;
        } else if (strCardNumber.length() != length) {
            et.setError(getResources().getString(R.string.valid_text_error) + " " + String.valueOf(length));
            return false;
        } else if (!strCardNumber.matches("\\d+")) {
            et.setError(getResources().getString(R.string.valid_text_error) + " " + String.valueOf(length));
            return false;
        } else {
            et.setError(null);
            return true;
        }
    }

    private void submitTopUp() {
        // The field is read again at call time, so a replay from onRequestPermissionsResult uses
        // the current text, with the formatter's spaces removed.
        EditText et = getView().findViewById(R.id.input_card_number);
        topUpCard(et.getText().toString().replace(" ", ""));
    }

    private void submitCallBack() {
        EditText et = getView().findViewById(R.id.input_call_me_back);
        requestCallBack(et.getText().toString().replace(" ", ""));
    }

    private void submitTransfer() {
        EditText et = getView().findViewById(R.id.input_transfer);
        EditText amount = getView().findViewById(R.id.input_transfer_amount);
        // The number has its spaces removed; the amount text is passed as it stands.
        transferCredit(et.getText().toString().replace(" ", ""), amount.getText().toString());
    }

    /**
     * Needs a whole number of at least 5; length appears only in the error text. Empty input or a
     * value below 5 sets the field to "5" and returns false, so the user sees the minimum and taps
     * again. "7.5" matches the decimal pattern but Integer.parseInt throws, so it gets the
     * invalid-input error, as does a number too large for an int.
     */
    private boolean validateAmount(EditText et, int length) {
        String amount = et.getText().toString().trim();
        if (amount.length() <= 0) {
            et.setError(getResources().getString(R.string.amount_less_than_five));
            et.setText("5");
            return false;
        } else if (!amount.matches("\\d+(?:\\.\\d+)?")) {
            et.setError(getResources().getString(R.string.valid_text_error) + " " + String.valueOf(length));
            return false;
        } else {
            try {
                int iAmount = Integer.parseInt(amount);
                if (iAmount < 5) {
                    et.setError(getResources().getString(R.string.amount_less_than_five));
                    et.setText("5");
                    return false;
                } else {
                    et.setError(null);
                    return true;
                }
            } catch (Exception ee) {
                et.setError(getResources().getString(R.string.valid_text_error) + " " + String.valueOf(length));
                return false;
            }
        }
    }

    public static RechargeFragment newInstance() {
        return new RechargeFragment();
    }

    /**
     * Saves button under "INDEX_CALLER" before checking, because the permission result arrives
     * later in onRequestPermissionsResult and needs it to rerun the action. Returns true only when
     * CALL_PHONE can already be used; false means a request dialog was started and the caller must
     * do nothing now.
     */
    private boolean requestCallPermission(int button) {
        SharedPreferences prefs = getActivity().getSharedPreferences("ReCharge", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("INDEX_CALLER", button);
        // commit() writes synchronously, so the index is stored before the permission dialog can
        // return.
        editor.commit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("TAG", "@@@ IN IF Build.VERSION.SDK_INT >= 23");
            String[] PERMISSIONS = {Manifest.permission.CALL_PHONE};
            if (!hasPermissions(getActivity(), PERMISSIONS)) {
                Log.d("TAG", "@@@ IN IF hasPermissions");
                // Request code 0 is the only code onRequestPermissionsResult handles.
                requestPermissions(PERMISSIONS, 0);
                return false;
            } else {
                Log.d("TAG", "@@@ IN ELSE hasPermissions");
                return true;
            }
        } else {
            Log.d("TAG", "@@@ IN ELSE  Build.VERSION.SDK_INT >= 23");
            return true;
        }
    }


    private String normalizePhoneNumber(String number) {
        // Only *, -, space and + are removed; any other character, such as a parenthesis, stays
        // and counts toward the last 8.
        number = number.replace("*", "");
        number = number.replace("-", "");
        number = number.replace(" ", "");
        number = number.replace("+", "");
        // Keeps only the last 8 characters and puts "09" in front: "+249 912-345-678" becomes
        // "249912345678" and then "0912345678", 10 digits as the call-back and transfer fields
        // expect. A number shorter than 8 characters is kept as it is, for validateLength to reject.
        if (number.length() < 8)
            return number;
        number = "09" + number.substring(number.length() - 8, number.length());

        return number;
    }

    /**
     * Asking for the phone content type makes the picker return one phone-number row, whose URI
     * onActivityResult queries for NUMBER; request comes back as that result's requestCode.
     */
    private void pickContact(int request) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, request);
    }

    /**
     * Set in onCreateView; attachSimExtras reads it, so no call can be placed before the view is
     * created.
     */
    SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("ReCharge", Context.MODE_PRIVATE);

        final View rootView = inflater.inflate(R.layout.home_pager, container, false);

        final EditText et = rootView.findViewById(R.id.input_card_number);
        // The camera icon is the right compound drawable, index 2 of getCompoundDrawables(), which
        // the touch check below measures.
        et.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.photo_camera_black_small, 0);
        et.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a finger lift within the drawable's width of the right edge opens the
                // scanner, and returning true consumes that touch; every other touch returns
                // false, so the field keeps its normal editing.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Tap on the camera icon opens the card scanner
                    if (motionEvent.getRawX() >= (et.getRight() - et.getCompoundDrawables()[2].getBounds().width())) {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        // Request code 2 is matched in onActivityResult, which puts the returned
                        // "cardNumber" extra into this field.
                        startActivityForResult(intent, 2);
                        return true;
                    }
                }
                return false;
            }
        });
        final TextView character_counter_card_number = rootView.findViewById(R.id.character_counter_card_number);

        final Button btn = rootView.findViewById(R.id.top_up_button);
        // 14 here, and 10 for the two phone fields, match the lengths validateLength checks on
        // submit.
        attachCharCounter(btn, 14, et, character_counter_card_number);

        //Call Back
        final EditText callback = rootView.findViewById(R.id.input_call_me_back);
        final TextView character_counter_call_back = rootView.findViewById(R.id.character_counter_call_me_back);
        final Button btnCallback = rootView.findViewById(R.id.button_call_me_back);
        attachCharCounter(btnCallback, 10, callback, character_counter_call_back);

        //Transfer
        final EditText transfer = rootView.findViewById(R.id.input_transfer);
        final EditText transfer_amount = rootView.findViewById(R.id.input_transfer_amount);
        final TextView character_counter_transfer = rootView.findViewById(R.id.character_counter_transfer);
        final Button btnTransfer = rootView.findViewById(R.id.button_transfer);
        attachCharCounter(btnTransfer, 10, transfer, character_counter_transfer);

        final Button btnBalance = rootView.findViewById(R.id.check_balance_button);
        boolean bSim1 = false;
        boolean bSim2 = false;
        boolean hasSecondSlot = false;
        try {
            // The permission is also checked at startup; with indexNone saved, a later grant
            // replays nothing. Without the permission, or if DeviceIdentity throws, all three
            // flags stay false.
            if (requestCallPermission(indexNone)) {
                DeviceIdentity deviceIdentity = DeviceIdentity.getInstance(rootView.getContext());
                deviceIdentity.getDeviceId();
                deviceIdentity.getDeviceIdSecond();
                bSim1 = deviceIdentity.isSimReady();
                bSim2 = deviceIdentity.isSimReadySecond();
                hasSecondSlot = deviceIdentity.hasSecondDevice();
            }
        } catch (Exception e) {

        }
        // One editor is reused by every toggle click, and each click commits its single put.
        final SharedPreferences.Editor prefsEditor = prefs.edit();

        final Button toggleButton = rootView.findViewById(R.id.toggle_button);
        // The label follows the saved slot: 0 gives the first label, and any other value gives the
        // second.
        if (prefs.getInt("activeSim", 0) == indexDefault) {
            toggleButton.setText(getResources().getString(R.string.button_toggle_1));
        } else {
            toggleButton.setText(getResources().getString(R.string.button_toggle_2));
        }

        // With a second slot, the toggle shows only when both SIMs report ready; without one, its
        // visibility stays as the layout set it.
        if (hasSecondSlot)
            if ((!bSim1) || (!bSim2)) {
                toggleButton.setVisibility(Button.GONE);
            } else {
                toggleButton.setVisibility(Button.VISIBLE);
            }

        // Flips "activeSim" between 0 and 1 and relabels the button; attachSimExtras reads the new
        // value on the next call. Reading prefs before writing works because commit() has already
        // stored the previous flip.
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getInt("activeSim", 0) == indexDefault) {
                    toggleButton.setText(getResources().getString(R.string.button_toggle_2));
                    prefsEditor.putInt("activeSim", 1);
                } else {
                    toggleButton.setText(getResources().getString(R.string.button_toggle_1));
                    prefsEditor.putInt("activeSim", indexDefault);
                }
                prefsEditor.commit();
            }
        });

        final View perforatedView1 = rootView.findViewById(R.id.perforated_view_1);
        perforatedView1.setBackgroundResource(R.drawable.perforated_two_layers);

        final View perforatedViewCallBack = rootView.findViewById(R.id.perforated_call_back);
        perforatedViewCallBack.setBackgroundResource(R.drawable.perforated_two_layers);

        final View perforatedViewTransfer = rootView.findViewById(R.id.perforated_transfer);
        perforatedViewTransfer.setBackgroundResource(R.drawable.perforated_two_layers);

        try {
            // All three callbacks are overridden without calling super, so the base watcher's own
            // formatting never runs; grouping happens in afterTextChanged below.
            et.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                private boolean isDeleting = false;
                private boolean skipNext = false;
                private int cursorOffset;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The cursor's distance from the end is kept so that, once the text is
                    // rebuilt, the cursor can be put back at the same distance from the end.
                    this.cursorOffset = s.length() - et.getSelectionStart();
                    // Removing more characters than were added marks a deletion, and deletions are
                    // not regrouped, so backspacing over a space is not undone at once.
                    this.isDeleting = count > after;
                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Digits only, so existing spaces and any pasted separators are dropped before
                    // regrouping.
                    String number = s.toString().replaceAll("[^\\d]", "");

                    // Ignore the change caused by our own setText below
                    if (skipNext) {
                        skipNext = false;
                        return;
                    }

                    // Groups by digit count: 6 to 9 digits as 3-3-rest ("1234567" becomes "123 456
                    // 7"), 10 or more as 3-3-4-rest ("12345678901234" becomes "123 456 7890
                    // 1234"), and 3 to 5 as 3-rest ("1234" becomes "123 4"; "123" becomes "123 "
                    // with a trailing space). Fewer than 3 digits are left alone. skipNext is set
                    // before each setText because setText calls this method again at once.
                    if (number.length() >= 6 && number.length() < 10 && !this.isDeleting) {
                        skipNext = true;
                        et.setText(number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6));
                        et.setSelection(et.getText().length() - this.cursorOffset);
                    } else if (number.length() >= 10 && !this.isDeleting) {
                        skipNext = true;
                        et.setText(number.substring(0, 3) + " " + number.substring(3, 6) + " " + number.substring(6, 10) + " " + number.substring(10));
                        et.setSelection(et.getText().length() - this.cursorOffset);
                    } else if (number.length() >= 3 && !this.isDeleting) {
                        skipNext = true;
                        et.setText(number.substring(0, 3) + " " + number.substring(3));
                        et.setSelection(et.getText().length() - this.cursorOffset);
                    }

                    Context context = getActivity();
                    SharedPreferences prefs = context.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Every edit, including the reformatted text, is saved under "cardNumber";
                    // onResume() restores it and onPause() clears it.
                    editor.putString("cardNumber", et.getText().toString());
                    editor.commit();

                }
            });
        } catch (Exception ee) {

        }

        // The top-up code is placed only for exactly 14 digits; if the permission dialog is shown
        // instead, submitTopUp runs later from onRequestPermissionsResult.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateLength(et, 14))
                    if (requestCallPermission(indexCardNumber)) {
                        submitTopUp();
                    }
            }
        });


        // There is no input to check, because the balance code takes no field.
        btnBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requestCallPermission(indexBalance)) {
                    checkBalance();
                }
            }
        });

        btnCallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validateLength(callback, 10))
                    if (requestCallPermission(indexCallBack))
                        submitCallBack();
            }
        });

        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // && short-circuits, so the amount is checked, and may be reset to "5", only once
                // the number has 10 digits.
                if (validateLength(transfer, 10) && validateAmount(transfer_amount, 3)) {
                    if (requestCallPermission(indexTransfer))
                        submitTransfer();
                }
            }
        });


        final ImageView addButton = rootView.findViewById(R.id.call_back_add_button);
        final LinearLayout ll = rootView.findViewById(R.id.contents_container);
        final View perforatedView = rootView.findViewById(R.id.perforated_call_back);
        final LinearLayout topContainer = rootView.findViewById(R.id.top_container_call_back);
        // The icon and the header do the same thing. toggleSection must run first, because
        // rotateArrow picks its direction from the new visibility.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(ll, perforatedView, topContainer);
                rotateArrow(addButton, ll);
            }
        });

        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(ll, perforatedView, topContainer);
                rotateArrow(addButton, ll);
            }
        });

        // The same expand-and-rotate pair for the transfer section, using that section's own
        // views.
        final ImageView transferAddButton = rootView.findViewById(R.id.transfer_add_button);
        final LinearLayout transferLl = rootView.findViewById(R.id.transfer_contents_container);
        final View transferPerforatedView = rootView.findViewById(R.id.perforated_transfer);
        final LinearLayout transferTopContainer = rootView.findViewById(R.id.top_container_transfer);

        transferAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(transferLl, transferPerforatedView, transferTopContainer);
                rotateArrow(transferAddButton, transferLl);
            }
        });

        transferTopContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSection(transferLl, transferPerforatedView, transferTopContainer);
                rotateArrow(transferAddButton, transferLl);
            }
        });

        final Button callBackContactsButton = rootView.findViewById(R.id.button_contacts_call_me_back);
        callBackContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contactTarget, not the request code, decides which field onActivityResult fills;
                // both get the same value here.
                contactTarget = 0;
                pickContact(0);
            }
        });
        final Button transferContactsButton = rootView.findViewById(R.id.button_contacts_transfer);
        transferContactsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contactTarget = 1;
                pickContact(1);
            }
        });

        Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        adView = rootView.findViewById(R.id.adView);

        adRequest = new AdRequest.Builder()
                .build();

        // The ad is requested first and hidden right after; loading finishes later, so the
        // listener finds it GONE and reveals it.
        adView.loadAd(adRequest);
        // The ad stays hidden until the listener's onAdLoaded() shows it.
        adView.setVisibility(View.GONE);


        final Animation animation = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.scale_up);

        //Ad Container
        adContainer = rootView.findViewById(R.id.adContainer);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdLoaded() {
                // Only a load that finds the view GONE plays the scale-up animation; later loads
                // leave it visible without animating again.
                if (adView.getVisibility() == View.GONE) {
                    adView.setVisibility(View.VISIBLE);
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.startAnimation(animation);
                }
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        return rootView;
    }

    /**
     * Handles three request codes: 0 and 1 from the contact buttons and 2 from the scanner; any
     * result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri uri;
        Cursor cursor1;
        super.onActivityResult(requestCode, resultCode, data);

        //Contacts
        if ((requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            View view = null;
            uri = data.getData();

            // Queries the picked phone row for the name, number and thumbnail columns; only the
            // number ends up in a field.
            cursor1 = getContext().getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI}, null, null, null);
            try {
                // Only the first row of the picked phone entry is used; an empty cursor changes
                // nothing.
                if (!cursor1.moveToFirst())
                    return;
                int nameIndex = cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                int phoneIndex = cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int photoIndex = cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI);
                cursor1.getString(nameIndex);
                String phoneNumberBeforNormalize = cursor1.getString(phoneIndex);


                String photo = cursor1.getString(photoIndex);
                if (photo != null) {
                    Uri.parse(photo);
                }

                String phoneNumber = normalizePhoneNumber(phoneNumberBeforNormalize);

                // The normalized number replaces whatever the target field held, and it is not
                // validated until that field's button is tapped.
                if (contactTarget == 0) {
                    view = getView().findViewById(R.id.input_call_me_back);
                } else {
                    view = getView().findViewById(R.id.input_transfer);
                }

                ((EditText) view).setText(phoneNumber);
            } finally {
                // Runs on the early return above as well, so once the query has returned a cursor,
                // it is closed on every path out of the try.
                cursor1.close();
            }
        }

        // Request code 2 comes from the camera icon's CaptureActivity launch.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("cardNumber");
            EditText et = getView().findViewById(R.id.input_card_number);

            // setText fires the card formatter, which regroups the scanned digits and saves them;
            // the explicit save below then stores the final text again.
            et.setText(result);
            et.setSelection(et.getText().length());

            Context context = getActivity();
            SharedPreferences prefs = context.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("cardNumber", et.getText().toString());
            editor.commit();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0, used by requestCallPermission, is handled; each granted branch runs
        // the action that matches the saved "INDEX_CALLER" and returns.
        switch (requestCode) {

            case 0: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("TAG", "@@@ PERMISSIONS grant");

                    Context context = getActivity();
                    SharedPreferences prefs = context.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);


                    // The default of -1 covers a missing value and matches no index. Each submit
                    // method reads its field at this moment.
                    if (prefs.getInt("INDEX_CALLER", -1) == indexCardNumber) {
                        submitTopUp();
                        return;
                    } else if (prefs.getInt("INDEX_CALLER", -1) == indexBalance) {
                        checkBalance();
                        return;
                    } else if (prefs.getInt("INDEX_CALLER", -1) == indexCallBack) {
                        submitCallBack();
                        return;
                    } else if (prefs.getInt("INDEX_CALLER", -1) == indexTransfer) {
                        submitTransfer();
                        return;
                    }


                } else {

                    // permission denied; the next tap asks again
                    Log.d("TAG", "@@@ PERMISSIONS Denied");
                    return;
                }
                // Reached when the saved index matches no action; it asks again with indexNone,
                // which runs nothing once granted.
                requestCallPermission(indexNone);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds *806*number*amount# and places it with ACTION_CALL, which needs the CALL_PHONE
     * permission that requestCallPermission gates; for example "0912345678" and "10" give
     * *806*0912345678*10# before encoding.
     */
    public void transferCredit(String transfer, String amount) {
        // # is encoded because in a tel: URI it would otherwise start a fragment and cut the code
        // off; * goes through Uri.encode as well.
        String star = android.net.Uri.encode("*");
        String hash = android.net.Uri.encode("#");

        String callBack = star + "806" + star + transfer + star + amount + hash;

        Intent intent = new Intent(Intent.ACTION_CALL);
        attachSimExtras(intent);
        intent.setData(Uri.parse("tel:" + callBack));
        startActivity(intent);
    }

    /**
     * Places *804# on the saved SIM slot; no field input is involved.
     */
    public void checkBalance() {
        //*804#
        String star = android.net.Uri.encode("*");
        String hash = android.net.Uri.encode("#");

        String callBack = star + "804" + hash;

        Intent intent = new Intent(Intent.ACTION_CALL);
        attachSimExtras(intent);
        intent.setData(Uri.parse("tel:" + callBack));
        startActivity(intent);
    }

    // Puts the selected SIM slot under the extra keys various dialers read
    public void attachSimExtras(Intent intent) {
        // Every key gets the same 0 or 1 from "activeSim", so a dialer that reads any one of these
        // 16 keys sees the chosen slot.
        String EXTRA_asus_DIAL_USE_DUALSIM = "extra_asus_dial_use_dualsim";
        String EXTRA_MOT_SLOT = "com.android.phone.extra.slot";
        String EXTRA_SLOT = "slot";
        String EXTRA_SIMSLOT = "simslot";
        String EXTRA_SLOT_SOM = "sim_slot";
        String EXTRA_SUBSCRIPTION_KEY = "subscription";
        String EXTRA_SUBSCRIPTION2 = "Subscription";
        String EXTRA_PHONE = "phone";
        String EXTRA_MI_DUAL_PHONE_TYPE = "com.android.phone.DialingMode";
        String EXTRA_SIM_SLOT = "simSlot";
        String EXTRA_SLOT_ID = "slot_id";
        String EXTRA_SIM_ID = "simId";
        String EXTRA_SIMNUM = "simnum";
        String EXTRA_PHONE_TYPE = "phone_type";
        String EXTRA_SLOT_ID2 = "slotId";
        String EXTRA_SLOTIDX = "slotIdx";

        String[] simExtraKeys = new String[]{EXTRA_asus_DIAL_USE_DUALSIM,
                EXTRA_MOT_SLOT,
                EXTRA_SLOT,
                EXTRA_SIMSLOT,
                EXTRA_SLOT_SOM,
                EXTRA_SUBSCRIPTION_KEY,
                EXTRA_SUBSCRIPTION2,
                EXTRA_PHONE,
                EXTRA_MI_DUAL_PHONE_TYPE,
                EXTRA_SIM_SLOT,
                EXTRA_SLOT_ID,
                EXTRA_SIM_ID,
                EXTRA_SIMNUM,
                EXTRA_PHONE_TYPE,
                EXTRA_SLOT_ID2,
                EXTRA_SLOTIDX
        };

        // Read from the prefs field that onCreateView sets; the default of 0 means the first slot.
        int activeSim = prefs.getInt("activeSim", 0);
        for (String extra : simExtraKeys) {
            intent.putExtra(extra, activeSim);
        }
    }

    /**
     * Places *805*card# with ACTION_CALL on the selected slot; for example card 12345678901234
     * gives *805*12345678901234#.
     */
    public void topUpCard(String cardNumber) {
        //*805*[card number]#
        String star = android.net.Uri.encode("*");
        String hash = android.net.Uri.encode("#");

        // The caller strips the spaces added by the formatter, which would break the code.
        String strCall = star + "805" + star + cardNumber + hash;

        Intent intent = new Intent(Intent.ACTION_CALL);

        attachSimExtras(intent);
        intent.setData(Uri.parse("tel:" + strCall));
        startActivity(intent);
    }


    /**
     * The same pattern with *807*number#; for example 0912345678 gives *807*0912345678#.
     */
    public void requestCallBack(String number) {
        //Request call back  *807*[number]#
        String star = android.net.Uri.encode("*");
        String hash = android.net.Uri.encode("#");

        // Spaces are already stripped by submitCallBack, and a contact's number has gone through
        // normalizePhoneNumber.
        String strCall = star + "807" + star + number + hash;

        Intent intent = new Intent(Intent.ACTION_CALL);

        attachSimExtras(intent);
        intent.setData(Uri.parse("tel:" + strCall));
        startActivity(intent);
    }


    /**
     * onActivityResult runs before onResume, so a scanned number saved there outlasts the clear
     * done in onPause and is shown here. Because the formatter watcher is attached, this setText
     * also regroups the number and saves it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);

        EditText et = getView().findViewById(R.id.input_card_number);
        et.setText(prefs.getString("cardNumber", ""));
        // Puts the cursor after the restored text so typing continues at the end.
        et.setSelection(et.getText().length());
    }


    @Override
    public void onPause() {
        Context context = getActivity();
        SharedPreferences prefs = context.getSharedPreferences("ReCharge", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Cleared before super.onPause(), so onResume() does not restore an old card number later.
        editor.putString("cardNumber", "");
        editor.commit();

        super.onPause();
    }
}
