package com.proxy.voiceanswerfree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.proxy.businessobject.ImageData;
import com.proxy.businessobject.ServiceConnector;
import com.proxy.flacEncoder.Soundrecorder;
import com.proxy.persistence.PreferenceManager;
import com.proxy.utils.AlphaData;
import com.proxy.utils.AlphaImageLoader;
import com.proxy.utils.AlphaList;
import com.proxy.utils.ImageLoader;
import com.proxy.utils.Utils;
import com.unity3d.player.UnityPlayer;
import java.util.List;

/**
 * Activity that shows the answer to a spoken or typed question, plays the spoken reply and handles
 * voice actions such as calling, texting, mailing and playing music.
 */
public class Voiceanswer extends Activity implements
        TextToSpeech.OnInitListener, View.OnClickListener,
        ProxyPlayer.onLoadCompleteListener, TextToSpeech.OnUtteranceCompletedListener {

    public String ttsTextInput;
    String speechinput;
    public boolean smsDataStatus;
    public byte[] voi;

    public String yelpUrl;

    public int displayWidth, voiceType;

    public RelativeLayout msg_rlv;
    public TableLayout MainLayout, itemTable;

    public TextView roboTextView;

    List<AlphaData> storedData;

    AlphaList AL;

    TableRow row1;

    public ImageLoader imageLoader;

    public boolean isThinking, islistening;

    public InputMethodManager imm;
    public ServiceConnector sc;

    public SpeechRecognizer sr;

    public boolean enterKeyPressed;

    public ScrollView data_scroll;

    public MediaPlayer mp;

    private Soundrecorder soundrecorder;

    private boolean actionListFlag;


    private PreferenceManager preferenceManager;

    private EditText edittext;
    private Button micbutton;

    /**
     * Builds a new result table from the current AlphaList state and appends it to MainLayout.
     * Each call adds another table; earlier ones are not removed here. Wiki answers (KnowledgeType
     * 4) return early. Every other path ends by clearing textFull and textSummary, so AL must be
     * filled again before the next call.
     */
    public void showResult() {
        // Buttons are re-enabled first, so the user can act again even while the result below is
        // still being built.
        buttonClickEnable();
        if (preferenceManager.isRobotPurchased()) {
            // The animation context string, when not empty, takes priority over the recognized
            // speech in the robot caption.
            if (AL.animationContextString.equals("")) {
                if (speechinput != null) {
                    // Long inputs are cut to 88 characters with "..." appended. A 100-character
                    // input shows 88 characters plus the dots, 91 in all. An input of exactly 88
                    // characters also gets the dots.
                    if (speechinput.length() >= 88) {
                        roboTextView.setText(speechinput.substring(0, 88) + "...");
                    } else {
                        roboTextView.setText(speechinput);
                    }
                }
            } else {
                roboTextView.setText(AL.animationContextString + " ...");
            }
        }

        Utils uts = new Utils();

        // Rows span the display width minus 15 px. Only the margins are converted from dip, not
        // the width.
        TableRow.LayoutParams params = new TableRow.LayoutParams(
                (displayWidth - 15), TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(uts.dip(this, 10), uts.dip(this, 10), uts.dip(this, 5), 0);

        msg_rlv.setVisibility(View.INVISIBLE);

        itemTable = new TableLayout(this);

        msg_rlv.setVisibility(View.INVISIBLE);
        storedData = AL.alphaDataList;

        int count;

        // Place results are capped at ten rows; other result types show every entry. The count is
        // taken from alphaDataList, which is the same list as storedData.
        if ((AL.yelpStatus) && (AL.alphaDataList.size() > 10)) {
            count = 10;
        } else {
            count = storedData.size();
        }

        TableRow.LayoutParams questionParams = new TableRow.LayoutParams((displayWidth - 15),
                TableRow.LayoutParams.WRAP_CONTENT);
        questionParams.setMargins(1, 1, 1, 1);

        TableRow questionRow = new TableRow(this);
        TextView pod_text = new TextView(this);
        pod_text.setTextSize(20);
        pod_text.setTextColor(Color.BLACK);
        pod_text.setBackgroundResource(R.drawable.rounded_edittext);

        // Quotes are removed from the question before it is wrapped in quotes. For example, say
        // "hi" becomes "say hi" and is not double-quoted. This also changes AL.question itself.
        AL.question = AL.question.replaceAll("\"", "");
        pod_text.setText("\"" + AL.question + "\"");

        // The question row takes focus so the scroll view starts at the top of the new result.
        questionRow.setFocusable(true);

        questionRow.requestFocus();
        questionParams.leftMargin = 5;
        questionParams.topMargin = 10;
        questionParams.rightMargin = 5;
        questionRow.addView(pod_text, questionParams);
        // The tag carries the question text, so tapping the row puts that question back into the
        // edit box.
        questionRow.setTag(AL.question);
        itemTable.addView(questionRow);
        questionRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while an answer is still being produced.
                if (isThinking)
                    return;
                String tag_value = v.getTag().toString();
                imm.toggleSoftInput(0, 0);
                data_scroll.setVisibility(View.INVISIBLE);
                edittext.setVisibility(View.VISIBLE);

                // Clearing the flag means that showing the old question in the edit box does not
                // count as a submitted entry.
                enterKeyPressed = false;
                edittext.setText(tag_value);
                edittext.requestFocus();

                // If listening is active, it is stopped so the edited text does not race a
                // recognition in progress. The platform recognizer takes priority; the FLAC
                // recorder is stopped only when no recognizer exists. The mic icon and the Unity
                // listening animation are then reset.
                if (islistening) {
                    if (sr != null) {
                        sr.cancel();
                    } else if (soundrecorder != null) {
                        soundrecorder.stopRecording();
                    }
                    micbutton.setBackgroundResource(R.drawable.roboheadmic_1);
                    islistening = false;
                    if (preferenceManager.isRobotPurchased()) {
                        UnityPlayer.UnitySendMessage("Eve", "animateListening1End", "");
                    }
                }

            }
        });

        // Place results get a heading and a 1 dip grey divider before the rows.
        if (AL.yelpStatus) {

            TableRow.LayoutParams labelParams = new TableRow.LayoutParams((displayWidth - 15),
                    TableRow.LayoutParams.WRAP_CONTENT);
            labelParams.setMargins(1, 1, 1, 1);

            TableRow  row3 = new TableRow(this);
            TextView text_label = new TextView(this);
            text_label.setPadding(10, 10, 10, 10);

            text_label.setTextSize(15);
            text_label.setTextColor(Color.BLACK);
            text_label.setText("These are the nearest places I found for you:");
            row3.addView(text_label, labelParams);
            itemTable.addView(row3);

            row3 = new TableRow(this);
            View v = new View(this);
            v.setMinimumWidth(displayWidth - 30);
            v.setMinimumHeight(uts.dip(this, 1));
            v.setBackgroundColor(0xFFA0A0A0);
            row3.addView(v, params);

            itemTable.addView(row3);
        }

        // Wiki answers show only the description view and return at once. They skip the action
        // rows, the image strip and the clearing of textFull and textSummary. KnowledgeType is
        // reset to 0 so the next result is not drawn as wiki again.
        if (AL.KnowledgeType == 4) {
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = mInflater.inflate(R.layout.wikidetails, null);
            TextView wiki_qntext = (TextView) view.findViewById(R.id.wiki_qntext);
            TextView wiki_desc_text = (TextView) view.findViewById(R.id.wiki_desctext);

            wiki_desc_text.setText(AL.wikiData.description);
            ((RelativeLayout) view).removeViewAt(0);

            TableRow wikilayout = new TableRow(this);
            wikilayout.addView(view);
            itemTable.addView(wikilayout);

            MainLayout.addView(itemTable);

            AL.KnowledgeType = 0;
            return;
        }

        if (AL.voiceactionflag) {
            // Without a usable SIM, call (1) and text (2) actions are cancelled. All action fields
            // are reset so that the next query does not resume this action.
            if ((!simState()) && (AL.actionType == 1 || AL.actionType == 2)) {
                AL.textSummary = "Service not available";
                AL.textFull = "Service not available";
                AL.status = "false";
                AL.voiceactionflag = false;
                AL.actionType = 0;
                AL.actionData = "";
                setText("Service not available", 0);
            } else {
                for (int j = 0; j < AL.contactdetlist.size(); j++) {
                    String value;

                    String pod_title = AL.contactdetlist.get(j).name;

                    if ((AL.actionData.length() <= 0) && (AL.actionType == 2) && (AL.contactdetlist.size() == 1)
                            && (AL.actionType == 3) && (AL.contactFlag)) {

                        AL.translateLanguageStatus = false;
                        AL.actionData = "";
                        smsDataStatus = true;
                        if (AL.actionType == 2) {
                            AL.contactNumber = AL.contactdetlist.get(0).phoneNumbers;
                        } else {
                            AL.contactNumber = AL.contactdetlist.get(0).emailList;
                        }
                        value = "What message do you want me to sent?";
                    } else if (pod_title == null) {
                        value = AL.textFull;
                    } else if (pod_title.equals("")) {
                        value = AL.textFull;

                        Utils uty = new Utils();
                        // Fresh voice data is fetched only while the action has not yet been
                        // performed. Otherwise voi still holds the previous bytes, and those are
                        // played again.
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(value, AL.language, voiceType);
                        }

                        ttsTextInput = value;
                        // Any playback in progress is stopped and the player reset before the new
                        // prompt plays, so two replies never overlap.
                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    } else {
                        value = pod_title;
                    }

                    // The row index j is passed so each contact gets its own row.
                    setText(value, j);

                    // Divider lines go between entries only when more than one contact matched.
                    // Action type 10 never gets dividers.
                    if ((AL.actionType != 10) && (AL.contactdetlist.size() > 1)) {
                        TableRow delimiter = new TableRow(this);

                        View v1 = new View(this);
                        v1.setMinimumWidth(-1);
                        v1.setMinimumHeight(uts.dip(this, 1));
                        v1.setBackgroundColor(0xFFA0A0A0);
                        delimiter.addView(v1, params);
                        itemTable.addView(delimiter);
                    }

                }

                // No contact matched a call, text or mail action, so the assistant asks who is
                // meant. The prompt is shown with setText and also spoken.
                if (AL.contactdetlist.size() <= 0 && (AL.actionType == 2 || AL.actionType == 1 || AL.actionType == 3)) {
                    String text;

                    if (!AL.contactFlag) {
                        if (AL.actionType == 2) {
                            text = "Who would you like to text?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }

                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);
                        } else if (AL.actionType == 3) {
                            text = "Who would you like to mail?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }
                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);
                        } else {
                            text = "Who would you like to call?";
                            Utils uty = new Utils();
                            if(!sc.isActionPerformed){
                                voi = uty.getvoiceData(text,
                                		AL.language, voiceType);
                            }

                            ttsTextInput = text;
                            if (mp.isPlaying()) {
                                stopRobotAnimations();
                                mp.reset();
                            }
                            voicePlay(voi);

                        }
                        // Translation mode is switched off so the user's reply is read as a
                        // contact name and not as text to translate.
                        AL.translateLanguageStatus = false;
                        setText(text, 0);

                    } else if ((AL.actionData.length() <= 0) && (AL.actionType == 2 || AL.actionType == 3)) {

                        AL.translateLanguageStatus = false;
                        // Clearing actionListFlag makes the next input be taken as the message
                        // body.
                        actionListFlag = false;

                        String massage="What message do you want me to sent?";
                        setText(massage, 0);

                        Utils uty = new Utils();
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(massage,
                            		AL.language, voiceType);
                        }
                        ttsTextInput = massage;

                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    } else if ((AL.actionData.length() <= 0) && (AL.actionType == 2 || AL.actionType == 3)) {

                        AL.translateLanguageStatus = false;
                        actionListFlag = false;

                        String massage="What message do you want me to sent?";
                        setText(massage, 0);

                        Utils uty = new Utils();
                        if(!sc.isActionPerformed){
                            voi = uty.getvoiceData(massage,
                            		AL.language, voiceType);
                        }
                        ttsTextInput = massage;

                        if (mp.isPlaying()) {
                            stopRobotAnimations();
                            mp.reset();
                        }
                        voicePlay(voi);

                    }

                } else if ((AL.actionType == 4) && !(AL.contactFlag)
                        && AL.contactdetlist.size() <= 0) {
                    AL.translateLanguageStatus = false;
                    String text2 = "Please give the song or artist name or album title.";

                    setText(text2, 0);

                    Utils uty = new Utils();
                    if(!sc.isActionPerformed){
                        voi = uty.getvoiceData(text2,
                        		AL.language, voiceType);
                    }
                    ttsTextInput = text2;
                    if (mp.isPlaying()) {
                        stopRobotAnimations();
                        mp.reset();
                    }

                    voicePlay(voi);
                }
            }

            if (AL.contactdetlist.size() > 1) {

                String text1 = null;

                if (AL.actionType == 1) {
                    text1 = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to call.";

                } else if (AL.actionType == 4) {
                    text1 = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to play.";

                } else if (AL.actionType == 2) {
                    text1 = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to text.";

                } else {
                    text1 = "I have found " + AL.contactdetlist.size()
                            + " possible matches for you. Select which one would you like to contact.";

                }
                new Utils();
                ttsTextInput = text1;
            }
        } else {
            // Plain answers: each entry gets a title row, followed by one row per image link.
            for (int i = 0; i < count; i++) {
                setText(AL.alphaDataList.get(i).podTitle, i);
                if (storedData.get(i).imgLinkArrayList != null) {
                    for (int k = 0; k < storedData.get(i).imgLinkArrayList.size(); k++) {

                        String link = storedData.get(i).imgLinkArrayList.get(k);

                        TableRow dataTableRow = new TableRow(this);

                        View viewnew;

                        RelativeLayout rLayout = new RelativeLayout(this);

                        ImageView imagecontainer = null;

                        // Place entries use the yelplist layout, which shows distance, address,
                        // rating and a review link. Other entries use a bare ImageView inside a
                        // RelativeLayout.
                        if (AL.yelpStatus) {
                            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            viewnew = layoutInflater.inflate(R.layout.yelplist,
                                    null);

                            rLayout = (RelativeLayout) viewnew
                                    .findViewById(R.id.yelplist_relativeLayout1);
                            imagecontainer = (ImageView) viewnew
                                    .findViewById(R.id.yelplist_imageView1);
                            TextView distance_max = (TextView) viewnew
                                    .findViewById(R.id.yelplist_textView1);
                            distance_max.setText(storedData.get(i).distance
                                    + " Miles");

                            TextView address = (TextView) viewnew
                                    .findViewById(R.id.yelplist_textView2);
                            address.setText(storedData.get(i).address);

                            ImageView imgView = (ImageView) viewnew
                                    .findViewById(R.id.yelplist_imageView2);

                            ImageView imgview2 = (ImageView) viewnew.findViewById(R.id.image_powered);

                            // Results from the places service carry a numeric rating in
                            // review_count. It is mapped to star images in half steps, for example
                            // 3.5 gives the 3-and-a-half image and 3.0 gives exactly 3. A value
                            // above 5 sets no star image. A value that cannot be parsed as a
                            // number throws NumberFormatException.
                            if (AL.alphaDataList.get(i).googleplaceapistatus
                                    .equals("true")) {
                                // Pick the star image that matches the numeric rating
                                double val = Double.valueOf(AL.alphaDataList
                                        .get(i).review_count.trim());
                                if (val < 1) {
                                    imgView.setImageResource(R.drawable.stars_small_0);
                                } else if (val == 1) {
                                    imgView.setImageResource(R.drawable.stars_small_1);
                                } else if ((val > 1) && (val < 2)) {
                                    imgView.setImageResource(R.drawable.stars_small_1_half);
                                } else if ((val == 2)) {
                                    imgView.setImageResource(R.drawable.stars_small_2);
                                } else if ((val > 2) && (val < 3)) {
                                    imgView.setImageResource(R.drawable.stars_small_2_half);
                                } else if ((val == 3)) {
                                    imgView.setImageResource(R.drawable.stars_small_3);
                                } else if ((val > 3) && (val < 4)) {
                                    imgView.setImageResource(R.drawable.stars_small_3_half);
                                } else if ((val == 4)) {
                                    imgView.setImageResource(R.drawable.stars_small_4);
                                } else if ((val > 4) && (val < 5)) {
                                    imgView.setImageResource(R.drawable.stars_small_4_half);
                                } else if ((val == 5)) {
                                    imgView.setImageResource(R.drawable.stars_small_5);
                                }
                                imgview2.setImageResource(R.drawable.powered);

                            } else {
                                // Other place results load a ready-made rating image and show the
                                // review count and a link.
                                if (imageLoader != null) {
                                    imageLoader.DisplayImage(
                                            storedData.get(i).rating_img, this,
                                            imgView, null);
                                }

                                TextView review_num = (TextView) viewnew
                                        .findViewById(R.id.yelplist_textView3);
                                TextView review_link = (TextView) viewnew
                                        .findViewById(R.id.yelplist_textView4);
                                review_link.setText(R.string.yelptext);
                                review_num.setText(storedData.get(i).review_count
                                        + " reviews");
                                review_link.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // yelpUrl is read when the link is tapped, not when the
                                        // row is built, so every row opens whatever the field
                                        // holds at that moment.
                                        Intent browserIntent = new Intent(
                                                Intent.ACTION_VIEW,
                                                Uri.parse(yelpUrl));
                                        startActivity(browserIntent);

                                    }
                                });
                            }

                        } else {
                            imagecontainer = new ImageView(this);
                            rLayout.addView(imagecontainer);

                            viewnew = null;
                        }

                        // On tablets the shared ImageLoader shows a progress bar while it loads.
                        // Otherwise a separate AlphaImageLoader thread fetches the image and
                        // scales it to the display width minus 20.
                        if ((isTablet())
                                && (link != null)) {
                            if (!link.equals("")) {
                                TableRow.LayoutParams yhandle = null;

                                yhandle = new TableRow.LayoutParams(
                                        TableRow.LayoutParams.WRAP_CONTENT,
                                        TableRow.LayoutParams.WRAP_CONTENT);
                                yhandle.gravity = Gravity.CENTER;

                                ProgressBar pb;
                                pb = new ProgressBar(this);

                                if (AL.yelpStatus) {
                                    rLayout.addView(pb, yhandle);
                                } else {
                                    rLayout.addView(pb, yhandle);
                                }

                                if (imageLoader != null) {
                                    imageLoader.DisplayImage(link, this,
                                            imagecontainer, pb);
                                }
                            }
                        } else {
                            if (link != null) {
                                // The link is trimmed, so a link made only of whitespace is
                                // skipped.
                                String imgurl = link.trim();
                                if (!imgurl.equals("")) {
                                    AlphaImageLoader atl2 = new AlphaImageLoader();
                                    atl2.displayWidth = displayWidth - 20;
                                    atl2.imagUrl = imgurl;
                                    atl2.imagVIew = imagecontainer;
                                    atl2.a = this;
                                    atl2.start();
                                }
                            }
                        }

                        imagecontainer.setPadding(10, 10, 0, 0);

                        if (AL.yelpStatus) {
                            dataTableRow.addView(rLayout);
                        } else {
                            dataTableRow.addView(rLayout);
                        }
                        itemTable.addView(dataTableRow);
                    }
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view3 = inflater.inflate(R.layout.imagelist, null);
        LinearLayout imageList_layout = (LinearLayout) view3.findViewById(R.id.imagelistlayout);
        ImageView img_powered = (ImageView) view3.findViewById(R.id.img_powered);

        // A successful non-place answer makes the attribution image open the Wolfram Alpha site. A
        // failed one hides the image by setting its height to 0.
        if ((AL.status.equals("true"))) {
            if (!AL.yelpStatus) {
                img_powered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wolframalpha.com"));
                        startActivity(browserIntent);

                    }
                });
            }
        } else {
            if (!AL.yelpStatus) {
                img_powered.getLayoutParams().height = 0;
            }
        }

        TableRow.LayoutParams param_imgview = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        param_imgview.gravity = Gravity.CENTER_VERTICAL;
        // Thumbnails in the image strip are a fixed 160 by 160 px, not dip, so they look smaller
        // on dense screens.
        param_imgview.width = 160;
        param_imgview.height = 160;
        param_imgview.setMargins(4, 4, 4, 4);

        for (ImageData imgData : AL.imageList) {
            for (int l = 0; l < imgData.imglinkArrayList.size(); l++) {
                ImageView imgview = new ImageView(this);
                if (imageLoader != null) {
                    imageLoader.DisplayImage(
                            imgData.imglinkArrayList.get(l), this, imgview,
                            null);
                }
                imageList_layout.addView(imgview, param_imgview);
            }

        }
        // The image strip is added only for non-place results; place results never show it.
        if (!AL.yelpStatus) {
            final TableRow row = new TableRow(this);
            row.addView(view3, new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            itemTable.addView(row);
        }
        MainLayout.addView(itemTable);
        // The summary and full text are cleared after display, so the next result starts from
        // empty text.
        AL.textFull = "";
        AL.textSummary = "";
    }
}
