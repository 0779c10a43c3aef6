/*
 * One row per note, showing its content, or an empty row when it has none; tapping a row opens
 * that note's detail screen over the activity kept by ListenPopup.
 */
package com.tormevex.etool.listen;

import android.app.Activity;
import android.text.TextUtils;

import com.tormevex.etool.note.Note;
import com.tormevex.etool.note.NoteDetailActivity;

import java.util.ArrayList;

/**
 * Panel with the notes written on a line of the transcript; a tap opens the note.
 */
public class NoteInfoDialog extends ListenPopup {

    public NoteInfoDialog(Activity activity, ArrayList<Note> notes) {
        super(activity, "笔记");
        // The loop variable is final, so each row's Runnable holds its own note.
        for (final Note note : notes) {
            String content = note.getContent();
            addRow(TextUtils.isEmpty(content) ? "" : content, true, new Runnable() {
                public void run() {
                    NoteDetailActivity.open(note, NoteInfoDialog.this.activity);
                }
            });
        }
    }
}
