/*
 * Holds the views of one package row and runs what its buttons do. createHolder looks the child
 * views up in an inflated layout, and bind fills the texts and installs the listeners for one
 * item. The send and add handlers check the input and the call permission, then dialCode builds a
 * USSD string from the item and starts a call intent. addSimExtras attaches the "activeSim" value
 * from the "ReCharge" preferences, the same file the adapter and fragment read the language from.
 * The adapter calls setExtendedVisible to expand or collapse the row.
 */
package com.cyvivio.mytelecomx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PackageViewHolder extends RecyclerView.ViewHolder {

    private final int offset = 0;

    private final TextView titleView, bodyView;
    private final LinearLayout extendedView;
    private final View rootView;

    public TextView lengthView;
    public EditText phoneInput;
    public Button sendButton, pickButton;
    public ImageView openIcon, addIcon;
    public View perforatedView;
    private TextWatcher lengthWatcher;

    public PackageViewHolder(View rootView, TextView title, TextView body, LinearLayout extended,
                             ImageView open, ImageView add, EditText phoneNumber, Button sendButton, TextView lengthView, Button pickButton, View perforatedView) {
        super(rootView);

        this.titleView = title;
        this.bodyView = body;
        this.extendedView = extended;
        this.rootView = rootView;
        this.openIcon = open;
        this.addIcon = add;
        this.phoneInput = phoneNumber;
        this.sendButton = sendButton;
        this.lengthView = lengthView;
        this.pickButton = pickButton;
        this.perforatedView = perforatedView;
    }

    /**
     * The adapter also uses this for its header layout, and header holders are never bound, so
     * their child views are never touched.
     */
    public static PackageViewHolder createHolder(View rootView) {
        TextView title = rootView.findViewById(R.id.package_title);
        TextView bodyView = rootView.findViewById(R.id.package_body);
        LinearLayout extended = rootView.findViewById(R.id.extended_view);
        ImageView open = rootView.findViewById(R.id.open_icon);
        ImageView add = rootView.findViewById(R.id.add_icon);
        EditText phoneNumber = rootView.findViewById(R.id.phoneNumber);
        Button sendButton = rootView.findViewById(R.id.send_button);
        TextView lengthView = rootView.findViewById(R.id.lengthTextView);
        Button pickButton = rootView.findViewById(R.id.pick_button);
        View perforatedView = rootView.findViewById(R.id.perforated_view);

        return new PackageViewHolder(rootView, title, bodyView, extended,
                open, add, phoneNumber, sendButton, lengthView, pickButton, perforatedView);
    }

    /**
     * Below API 23 it returns true without checking. Otherwise a missing CALL_PHONE grant shows a
     * long toast and returns false.
     */
    private boolean checkCallPermission(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("TAG", "@@@ IN IF Build.VERSION.SDK_INT >= 23");
            if (!hasPermissions(context, Manifest.permission.CALL_PHONE)) {
                Log.d("TAG", "@@@ IN IF hasPermissions");

                Toast.makeText(context, "Grant call permission first. " + "Go to Settings > Apps > Ethio ReChage > Permissions", Toast.LENGTH_LONG).show();
                return false;
            } else {
                Log.d("TAG", "@@@ IN ELSE hasPermissions");
            }
        } else {
            Log.d("TAG", "@@@ IN ELSE  Build.VERSION.SDK_INT >= 23");
        }
        return true;
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or with a null
     * context or permission list, it returns true without checking.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Spaces are removed before measuring, so "091 122 3344" passes as "0911223344" with
     * requiredLength 10. An empty input, a wrong length and a non-digit all set the same error:
     * the valid_text_error string followed by the required length. A pass clears any earlier
     * error.
     */
    private boolean validatePhoneLength(EditText phoneInput, int requiredLength) {
        String phone = phoneInput.getText().toString().trim();
        //remove all empty spaces
        phone = phone.replace(" ", "");
        StringBuilder errorBuilder;
        if (phone.length() <= 0) {
            errorBuilder = new StringBuilder();
            phoneInput.setError(
                    errorBuilder.
                            append(phoneInput.getResources().getString(R.string.valid_text_error)).
                            append(requiredLength)
                            .toString()
            );

            return false;
        } else if (phone.length() != requiredLength) {
            errorBuilder = new StringBuilder();
            phoneInput.setError(
                    errorBuilder.
                            append(phoneInput.getResources().getString(R.string.valid_text_error)).
                            append(requiredLength)
                            .toString()
            );

            return false;
        }

        // Check for a valid phone number.

        if (phone.matches("\\d+")) {
            phoneInput.setError(null);
            return true;
        } else {
            errorBuilder = new StringBuilder();
            phoneInput.setError(
                    errorBuilder.
                            append(phoneInput.getResources().getString(R.string.valid_text_error)).
                            append(requiredLength)
                            .toString()
            );

            return false;
        }
    }

    public void dialCode(Context context, PackageItem item, int smsMode, String phoneNumber) {
        // 1 for voice mode, 2 otherwise
        int modeDigit = smsMode == 0 ? 1 : 2;
        int codeSelector;

        //from the item passed
        codeSelector = item.getSelector();
        String ussdCode;
        // Uri.encode leaves "*" unchanged but turns "#" into "%23", which keeps the hash from
        // being read as a URI fragment in the tel: URI.
        String star = Uri.encode("*");
        String pound = Uri.encode("#");

        // Example with code 5, selector 3 and amount 10: voice mode gives "*999*1*1*5*3*10%23",
        // and the other mode with number 0911223344 gives "*999*1*2*5*3*10*0911223344%23".
        ussdCode = star + "999" +
                star + 1 +
                star + modeDigit +
                star + item.getCode() + //the code
                star + codeSelector +
                star;

        if (smsMode == 0) {
            ussdCode = ussdCode + item.getAmount();
        } else {
            ussdCode = ussdCode + item.getAmount() + star + phoneNumber;
        }
        ussdCode = ussdCode + pound;


        // ACTION_CALL dials without showing the dialer and needs CALL_PHONE, which both callers in
        // bind check first.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + ussdCode));

        //get active sim from preferences

        addSimExtras(intent, context);

        // A SecurityException is only logged, so the press then has no visible effect.
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * Every key in the list gets the same int: the saved "activeSim" value, or 0 when none was
     * saved. The intent carries all the keys at once.
     */
    public void addSimExtras(Intent intent, Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(
                "ReCharge",
                Context.MODE_PRIVATE);

        String[] names = {"extra_asus_dial_use_dualsim",
                "com.android.phone.extra.slot",
                "slot",
                "simslot",
                "sim_slot",
                "subscription",
                "Subscription",
                "phone",
                "com.android.phone.DialingMode",
                "simSlot",
                "slot_id",
                "simId",
                "simnum",
                "phone_type",
                "slotId",
                "slotIdx"
        };
        for (String name : names) {
            intent.putExtra(name, sharedPref.getInt("activeSim", 0)); //0 or 1 according to sim
        }
    }

    /**
     * Rows are reused, so each bind replaces the text watcher of the previous bind, as
     * setOnClickListener replaces the old listeners.
     */
    public void bind(final PackageItem item) {

        titleView.setText(item.getTitle());
        bodyView.setText(item.getBody());

        phoneInput.removeTextChangedListener(lengthWatcher);
        lengthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Counts the text without spaces, the same way validatePhoneLength measures it,
                // and shows the count against the fixed 10 the send button requires.
                lengthView.setText(phoneInput.getText().toString().replace(" ", "").length() + "/10");

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }

        };
        phoneInput.addTextChangedListener(lengthWatcher);
        // The number is checked before the permission, so a bad number never shows the permission
        // toast.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (validatePhoneLength(phoneInput, 10)) {
                    if (checkCallPermission(phoneInput.getContext())){
                        int smsDataMode = 1;
                        // Mode 1 makes dialCode use mode digit 2 and append the typed number,
                        // without spaces, after the amount.
                        dialCode(addIcon.getContext(), item, smsDataMode, phoneInput.getText().toString().replace(" ", ""));
                    }

                }
            }
        });
        addIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkCallPermission(phoneInput.getContext())) {
                    int voiceMode = 0;
                    // Voice mode needs no number, so only the permission is checked.
                    dialCode(addIcon.getContext(), item, voiceMode, "");
                }
            }
        });
    }

    public void setExtendedVisible(int visibility) {
        extendedView.setVisibility(visibility);
    }
}
