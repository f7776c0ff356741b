package com.dravabex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dravabex.R;

import device.DeviceInfo2;
import db.BeneficiaryResultListener;
import db.FileSearchCallback;
import crash.CrashReporter;
import mv.MessageDialog;
import session.SessionManager;
import java.util.Map;

public class DyanmicActivity extends AppCompatActivity implements View.OnClickListener, BeneficiaryResultListener, FileSearchCallback, DeviceInfo2 {

    /**
     * Used as the prefix for every message passed to CrashReporter in this class.
     */
    public static final String TAG = DyanmicActivity.class.getSimpleName();

    public ImageView field9FileImage;
    public TextView billTotalLabel;
    public ImageView field7FileImage;
    public TextView field5FileText;
    public ImageView field5FileImage;
    public TextView field3FileText;
    public ImageView field3FileImage;
    public EditText field8TextboxEdit;
    public TextView field1FileText;
    public ImageView field1FileImage;
    public EditText cardEdit;
    public EditText field8DropdownEdit;
    public EditText extraInput;
    public TextView dthStatusLabel;
    public ImageView dthIcon;
    public TextView field8FileText;
    public ImageView field8FileImage;
    public TextView infoText;
    public TextView broadbandLabel;
    public ImageView broadbandIcon;
    public TextView amountLabel2;
    public ImageView field4FileImage;
    public ArrayAdapter<String> mAdapterForFieldThree;
    public LinearLayout containerLayout;
    public EditText field9TextboxEdit;
    public TextView field2FileText;
    public TextView balanceText;
    public ImageView arrowImageView;
    public EditText emiEdit;
    public EditText emiAmountEdit;
    public EditText field9DropdownEdit;
    public EditText field7TextboxMultilineEdit;
    public EditText field7DropdownEdit;
    public Context context;
    public TextView complaintStatusLabel;

    /**
     * The attachment values below stay null until the matching slot gets a successful result.
     * After that they hold Base64 text that the section validators test for null or empty.
     */
    public String optionOneFourthValue = null;
    public String optionThreeFourthValue = null;
    public boolean field2Shown = false;
    public String lastValue = null;
    public boolean field3Shown = false;
    public boolean field3TextboxShown = false;
    public boolean field3Mandatory = false;
    public String bankSearchHint = "";
    public String optionFiveFourthValue = null;
    public boolean field4Shown = false;
    public String branchFallbackValue = null;
    public String optionSevenFourthValue = null;

    public boolean field7Shown = false;
    public boolean field7TextboxShown = false;
    public boolean field7TextboxMultilineShown = false;
    public boolean field7DropdownShown = false;
    public boolean requiresPhotoSeven = false;
    /**
     * These messages are shown by the MessageDialog call when the matching section fails validation.
     * errorPrefix1 is for section one, emiMessage for section two and errorPrefix3 for section
     * three.
     */
    public String errorPrefix1 = "invalid ";
    public String pendingEmi = null;

    public boolean sectionOneVisible = false;
    public boolean isOutputSourceSet = false;
    public boolean requiresSectionTwoInputA = false;
    public boolean requiresSectionTwoInputB = false;
    public boolean requiresSectionTwoInputC = false;
    public boolean requiresPhotoEight = false;
    public String emiMessage = "invalid ";
    public String outputLabel = null;

    public boolean flagSet = false;
    public boolean isTertiarySourceSet = false;
    public boolean requiresSectionThreeInputA = false;
    public boolean requiresSectionThreeInputB = false;
    public boolean isReady = false;
    public boolean requiresPhotoNine = false;
    public String errorPrefix3 = "invalid ";
    public String pendingMobile = null;
    public boolean flagOne = false;

    public String optionTwoFourthValue = null;

    @Override
    public void onRequestComplete(SessionManager sessionManager, String message, String status, Map<String, String> extParams) {
        try {
            refreshBalance();
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + "  oRC");
            CrashReporter.getInstance().recordException(ex);
        }
    }


    /**
     * Section one is checked only when both field7Shown and sectionOneVisible are true; otherwise
     * it passes. Only one input kind is checked, in the order textbox, multiline, dropdown, photo,
     * so if two kind flags are set only the first is enforced. With no kind flag set it returns
     * true.
     */
    public final boolean validateSectionOne() {
        try {
            if (field7Shown) {
                if (sectionOneVisible) {
                    if (field7TextboxShown) {
                        // Trimming makes whitespace-only input count as empty: "  " has length 0
                        // after trim.
                        if (emiAmountEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (field7TextboxMultilineShown) {
                        if (field7TextboxMultilineEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (field7DropdownShown) {
                        if (field7DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    } else if (requiresPhotoSeven) {
                        // The photo value is filled by request codes 107 and 117 in
                        // onActivityResult. It is only tested for null or empty, not trimmed.
                        if (pendingEmi == null || pendingEmi.length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix1).show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // All three validators log under the same " VDO" suffix, so the log alone does not
            // tell which section failed.
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }

        // Reached only when something inside the try throws, so an unexpected error blocks
        // submission without the MessageDialog message being shown.
        return false;
    }

    // ВАЛИДАЦИЯ СЕКЦИИ 2
    public final boolean validateSectionTwo() {
        try {
            if (isOutputSourceSet) {
                if (flagSet) {
                    if (requiresSectionTwoInputA) {
                        if (field8TextboxEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresSectionTwoInputB) {
                        // Input B of section two is read from cardEdit, not a field8 view.
                        if (cardEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresSectionTwoInputC) {
                        if (field8DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    } else if (requiresPhotoEight) {
                        // outputLabel holds the Base64 value from request codes 108 and 118, not a
                        // display label.
                        if (outputLabel == null || outputLabel.length() < 1) {
                            new MessageDialog(context, 3)
                                    .setTitle(context.getResources().getString(R.string.oops))
                                    .setMessage(emiMessage)
                                    .show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }


        return false;
    }

    /**
     * Gated by isTertiarySourceSet and flagOne. isReady selects the dropdown check and input B
     * reads emiEdit. Every failure shows errorPrefix3.
     */
    public final boolean validateSectionThree() {
        try {
            if (isTertiarySourceSet) {
                if (flagOne) {
                    if (requiresSectionThreeInputA) {
                        if (field9TextboxEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (requiresSectionThreeInputB) {
                        if (emiEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (isReady) {
                        if (field9DropdownEdit.getText().toString().trim().length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    } else if (requiresPhotoNine) {
                        // pendingMobile is filled by request codes 109 and 119.
                        if (pendingMobile == null || pendingMobile.length() < 1) {
                            new MessageDialog(context, 3).setTitle(context.getResources().getString(R.string.oops)).setMessage(errorPrefix3).show();
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrashReporter.getInstance().log(TAG + " VDO");
            CrashReporter.getInstance().recordException(ex);
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 101..109 and 1010 return an image, 111..119 and 1110 return a picked file
        if (resultCode == RESULT_OK) {
            // Only RESULT_OK results are handled, so a cancelled pick leaves the slot's label and
            // value as they were.
            Uri resultUri = data.getData();
            super.onActivityResult(requestCode, resultCode, data);

            if (requestCode == 101) {
                try {


                    // The label is set before encoding. If decoding or encoding then throws, the
                    // label shows the new name while optionOneFourthValue keeps its previous
                    // content.
                    String displayName = getFileNameFromUri(resultUri);
                    field1FileText.setText(displayName);

                    field1FileImage.setImageURI(resultUri);
                    // The image is read back from the ImageView after setImageURI. The cast throws
                    // ClassCastException when the drawable is not a BitmapDrawable, for example
                    // when nothing could be decoded. The catch below then leaves the value
                    // unchanged.
                    Bitmap photo = ((BitmapDrawable) field1FileImage.getDrawable()).getBitmap();
                    optionOneFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 111) {

                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, getResources().getString(R.string.something), Toast.LENGTH_LONG).show();
                } else {

                    try {
                        String displayName = getFileNameFromUri(resultUri);
                        field1FileText.setText(displayName);
                        // File picks skip the ImageView and encode the bytes found at the URI's
                        // path. The slot shares its value field and label with the image pick, so
                        // whichever result arrives last wins.
                        optionOneFourthValue = encodeFileToBase64(resultUri.getPath());
                        // Only file picks confirm with a toast, showing the trimmed display name
                        // just written to the label.
                        Toast.makeText(this, field1FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        CrashReporter.getInstance().recordException(ex);
                    }
                }


            }
            if (requestCode == 102) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    field2FileText.setText(displayName);
                    // Slot two shows its preview in arrowImageView and its name in field2FileText.
                    // The value goes to optionThreeFourthValue.
                    arrowImageView.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) arrowImageView.getDrawable()).getBitmap();
                    optionThreeFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            } else if (requestCode == 112) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field2FileText.setText(displayName);
                    optionThreeFourthValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, field2FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 103) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    field3FileText.setText(displayName);

                    field3FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field3FileImage.getDrawable()).getBitmap();
                    // Slot three stores its value in lastValue.
                    lastValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            } else if (requestCode == 113) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field3FileText.setText(displayName);
                    lastValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, field3FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 104) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Slot four shows its name in amountLabel2 and stores the value in
                    // optionFiveFourthValue.
                    amountLabel2.setText(displayName);

                    field4FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field4FileImage.getDrawable()).getBitmap();
                    optionFiveFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 114) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    amountLabel2.setText(displayName);
                    optionFiveFourthValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, amountLabel2.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 105) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    field5FileText.setText(displayName);

                    field5FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field5FileImage.getDrawable()).getBitmap();
                    // Slot five stores its value in branchFallbackValue.
                    branchFallbackValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 115) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field5FileText.setText(displayName);
                    branchFallbackValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, field5FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 106) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    // Slot six uses broadbandLabel and broadbandIcon and stores the value in
                    // optionSevenFourthValue.
                    broadbandLabel.setText(displayName);
                    broadbandIcon.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) broadbandIcon.getDrawable()).getBitmap();
                    optionSevenFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 116) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    broadbandLabel.setText(displayName);
                    optionSevenFourthValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, broadbandLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


            if (requestCode == 107) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    billTotalLabel.setText(displayName);
                    field7FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field7FileImage.getDrawable()).getBitmap();
                    // Slot seven's value is what validateSectionOne checks when requiresPhotoSeven
                    // is the active kind.
                    pendingEmi = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 117) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    billTotalLabel.setText(displayName);
                    pendingEmi = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, billTotalLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 108) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    field8FileText.setText(displayName);

                    field8FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) field8FileImage.getDrawable()).getBitmap();
                    // Slot eight's value is what validateSectionTwo checks when requiresPhotoEight
                    // is the active kind.
                    outputLabel = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 118) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    field8FileText.setText(displayName);
                    outputLabel = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, field8FileText.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


            if (requestCode == 109) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    complaintStatusLabel.setText(displayName);

                    field9FileImage.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable)field9FileImage.getDrawable()).getBitmap();
                    // Slot nine's value is what validateSectionThree checks when requiresPhotoNine
                    // is the active kind.
                    pendingMobile = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 119) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    complaintStatusLabel.setText(displayName);
                    pendingMobile = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, complaintStatusLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }
            if (requestCode == 1010) {
                try {

                    String displayName = getFileNameFromUri(resultUri);
                    dthStatusLabel.setText(displayName);
                    dthIcon.setImageURI(resultUri);
                    Bitmap photo = ((BitmapDrawable) dthIcon.getDrawable()).getBitmap();
                    // Slot ten uses dthStatusLabel and dthIcon and stores the value in
                    // optionTwoFourthValue.
                    optionTwoFourthValue = encodeBitmapToBase64(photo);


                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }


            } else if (requestCode == 1110) {
                try {
                    String displayName = getFileNameFromUri(resultUri);
                    dthStatusLabel.setText(displayName);
                    optionTwoFourthValue = encodeFileToBase64(resultUri.getPath());
                    Toast.makeText(this, dthStatusLabel.getText().toString().trim(), Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    CrashReporter.getInstance().recordException(ex);
                }
            }


        }


    }
}
