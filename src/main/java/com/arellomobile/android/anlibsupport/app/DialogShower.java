/*
 * Builds a dialog fragment through DialogFactory's static create methods and shows it on the
 * FragmentManager held by this instance. Every public method reaches the private show, either
 * directly or after one hop to a fuller overload. That hop passes 0 for an absent button id, null
 * for an absent text and the factory's default class when no class is given. The method-name
 * suffix fixes the two flags handed to show: Loss selects showAllowingStateLoss over show,
 * NoDispatch switches event dispatch off, and names without a suffix keep both flags false. The
 * manager can be replaced through setFragmentManager and must be non-null when a method runs, or
 * the built dialog is only logged and never shown.
 */
package com.arellomobile.android.anlibsupport.app;

import android.support.v4.app.FragmentManager;

import com.arellomobile.android.anlibsupport.logger.SysLog;

/**
 * Final, with a package-private constructor, so only code in this package can create an instance
 * and supply its manager and factory; code elsewhere uses the public show methods.
 */
public final class DialogShower {
    /**
     * Log tag for the one error message in show; nothing else in this class reads it.
     */
    private static final String TAG = "DialogFragmentShower";

    /**
     * Not final, because setFragmentManager replaces it. show reads it again on each call, so a
     * dialog always goes to the manager set most recently. It may be null, and show checks for
     * that before using it.
     */
    private FragmentManager mManager;
    /**
     * Only read for mDefaultDialogFragment, the class used by overloads that take no dialog class.
     * The create* calls themselves go through DialogFactory statically, not through this instance.
     */
    private final DialogFactory mFactory;

    /**
     * Stores both references as given without checking them. A null manager surfaces later as the
     * logged error in show. A null factory throws NullPointerException in the first overload that
     * reads its default class; overloads taking an explicit class never read it.
     */
    DialogShower(
            FragmentManager manager,
            DialogFactory factory) {

        mManager = manager;
        mFactory = factory;
    }

    /**
     * Single sink for every public method. It applies the two flags to an already built dialog and
     * hands that dialog to the manager under tag. The dispatch flag is set before the show call,
     * so the fragment already carries its final setting when the manager receives it.
     */
    private void show(String tag, AnLibDialogFragment dialog, boolean allowStateLoss, boolean noDispatch) {
        // A null manager is logged and the method returns with the dialog unshown. The caller gets
        // no exception and no return value, and the DialogFactory call that built the dialog has
        // already run by this point.
        if (mManager == null)
            SysLog.ef(TAG, "Could not show dialog: invalid FragmentManager");
        else {
            // The flag is written on every call, in both directions. The dispatch setting of a
            // shown fragment therefore follows only noDispatch, never the default that the
            // fragment class starts with.
            if (noDispatch)
                dialog.setDispatchEvents(false);
            else
                dialog.setDispatchEvents(true);

            // allowStateLoss is true only for the Loss and LossNoDispatch methods; all other
            // methods go through the plain show. Both branches pass the same manager and tag.
            if (allowStateLoss)
                dialog.showAllowingStateLoss(mManager, tag);
            else
                dialog.show(mManager, tag);
        }
    }

    /**
     * Replaces the manager that later show calls use; dialogs already shown are not touched. Null
     * is accepted, and from then on every show call logs an error instead of showing, until a
     * non-null manager is set again.
     */
    void setFragmentManager(FragmentManager manager) {
        mManager = manager;
    }

    // <editor-fold desc="Message Dialog">

    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass) {
        // Only the class is passed to createDialog. Unlike the other showDialog overloads, this
        // method supplies no title, message or button values.
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass);
        // Both flags false: plain show with event dispatch on.
        show(tag, dialog, false, false);
    }

    /**
     * Uses the default dialog class and fills both the negative and neutral ids with 0. Example:
     * ids t, m, p end as createDialog(mDefaultDialogFragment, t, m, p, 0, 0).
     */
    public void showDialog(String tag, int titleId, int messageId, int positiveId) {
        // The default class is read from the factory at call time, not cached in this instance.
        showDialog(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Default class, with the neutral id set to 0. Example: ids t, m, p, n end as
     * createDialog(mDefaultDialogFragment, t, m, p, n, 0).
     */
    public void showDialog(String tag, int titleId, int messageId, int positiveId, int negativeId) {
        showDialog(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * All five ids are forwarded unchanged; only the class comes from the factory.
     */
    public void showDialog(String tag, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        showDialog(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, neutralId);
    }

    /**
     * Takes an explicit class, so mFactory is never read on this path. The negative and neutral
     * ids both become 0.
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId) {
        showDialog(tag, dialogFragmentClass, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Only the neutral id is set to 0; the class and the other four ids pass through.
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId) {
        showDialog(tag, dialogFragmentClass, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * Full id form that every other int-based showDialog reaches. It makes one createDialog call
     * with all five ids and shows the result with both flags false, so what a 0 id means for a
     * button is decided inside the factory, not here.
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, titleId, messageId, positiveId, negativeId, neutralId);
        show(tag, dialog, false, false);
    }

    /**
     * Text form: null is passed for the negative and neutral labels where the id forms pass 0.
     * Example: (tag, "A", "B", "OK") reaches createDialog(mDefaultDialogFragment, "A", "B", "OK",
     * null, null).
     */
    public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positive) {
        showDialog(tag, mFactory.mDefaultDialogFragment, title, message, positive, null, null);
    }

    /**
     * Adds the negative label and sets only neutral to null. A call with a literal null as its
     * second of five arguments also matches the explicit-class text overload below. Java then
     * reports the call as ambiguous unless the null is cast.
     */
    public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positive,
                           CharSequence negative) {
        showDialog(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, null);
    }

    /**
     * All five texts pass through; only the class comes from the factory.
     */
    public void showDialog(String tag, CharSequence title, CharSequence message, CharSequence positive,
                           CharSequence negative, CharSequence neutral) {
        showDialog(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, neutral);
    }

    /**
     * Explicit class with text content, so mFactory is not read. The negative and neutral labels
     * become null. Example: (tag, C, "A", "B", "OK") reaches createDialog(C, "A", "B", "OK", null,
     * null).
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                           CharSequence message, CharSequence positive) {
        showDialog(tag, dialogFragmentClass, title, message, positive, null, null);
    }

    /**
     * Only the neutral label becomes null; the class and the other texts pass through.
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                           CharSequence message, CharSequence positive, CharSequence negative) {
        showDialog(tag, dialogFragmentClass, title, message, positive, negative, null);
    }

    /**
     * Full text form that every text-based showDialog reaches: one createDialog call with all five
     * texts, then show with both flags false.
     */
    public void showDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                           CharSequence message, CharSequence positive, CharSequence negative,
                           CharSequence neutral) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, title, message, positive,
                negative, neutral);
        show(tag, dialog, false, false);
    }

    // </editor-fold>

    // <editor-fold desc="MultiChoice Dialog">

    public void showMultiChoiceDialog(String tag, int titleId, int positiveId,
                                      int itemsId, boolean checkedItems) {
        // The argument order differs from message dialogs: the buttons come before the items
        // resource. In this five-argument form the third int is itemsId, and 0 is inserted as the
        // negative id ahead of it. Example: (tag, t, p, items, true) ends as
        // createMultiChoiceDialog(mDefaultDialogFragment, t, p, 0, items, true).
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Six-argument id form with the default class. Here the fourth int is the negative id, so one
     * extra int shifts the meaning of every later argument. Example: (tag, t, p, n, items, true)
     * forwards as (mDefaultDialogFragment, t, p, n, items, true).
     */
    public void showMultiChoiceDialog(String tag, int titleId, int positiveId,
                                      int negativeId, int itemsId, boolean checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class without a negative button. 0 is placed in the negative slot, between
     * positiveId and itemsId, before createMultiChoiceDialog is reached.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      int titleId, int positiveId, int itemsId,
                                      boolean checkedItems) {
        showMultiChoiceDialog(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full id form for a single boolean checkedItems, which goes to the factory unchanged. Java
     * chooses this form or the boolean[] forms further down by the static type of the last
     * argument.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      int titleId, int positiveId, int negativeId,
                                      int itemsId, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, false, false);
    }

    /**
     * Text form with an options array; the negative label becomes null. Example: (tag, "Pick",
     * "OK", opts, false) reaches createMultiChoiceDialog(mDefaultDialogFragment, "Pick", "OK",
     * null, opts, false).
     */
    public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                      CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItems);
    }

    /**
     * Adds the negative label. The options array is passed on without being copied in this class,
     * so the factory receives the caller's array instance.
     */
    public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                      CharSequence negative, CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options, checkedItems);
    }

    /**
     * Explicit class without a negative label; mFactory is not read and null takes the negative
     * position.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      CharSequence title, CharSequence positive, CharSequence[] options,
                                      boolean checkedItems) {
        showMultiChoiceDialog(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * End of the text and single-boolean chain: one createMultiChoiceDialog call, then a plain
     * show.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      CharSequence title, CharSequence positive, CharSequence negative,
                                      CharSequence[] options, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, false, false);
    }

    /**
     * First of the boolean[] forms, which mirror the four id and text forms above one for one. A
     * literal null as the last argument selects these forms, since a primitive boolean cannot be
     * null. Example: (tag, t, p, items, arr) forwards as (mDefaultDialogFragment, t, p, 0, items,
     * arr).
     */
    public void showMultiChoiceDialog(String tag, int titleId, int positiveId,
                                      int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Default class with a negative id. The boolean[] is passed along by reference and is not
     * copied in this class.
     */
    public void showMultiChoiceDialog(String tag, int titleId, int positiveId,
                                      int negativeId, int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id. Example: (tag, C, t, p, items, arr) forwards as
     * (tag, C, t, p, 0, items, arr).
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      int titleId, int positiveId, int itemsId,
                                      boolean[] checkedItems) {
        showMultiChoiceDialog(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full id form for boolean[]. It calls the boolean[] overload of createMultiChoiceDialog and
     * shows the result with both flags false.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      int titleId, int positiveId, int negativeId,
                                      int itemsId, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, false, false);
    }

    /**
     * Text form with boolean[]: default class and a null negative label.
     */
    public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                      CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItems);
    }

    /**
     * Default class; the negative label, options and boolean[] are all forwarded unchanged.
     */
    public void showMultiChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                      CharSequence negative, CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options, checkedItems);
    }

    /**
     * Explicit class, with a null negative label; mFactory is not read.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      CharSequence title, CharSequence positive, CharSequence[] options,
                                      boolean[] checkedItems) {
        showMultiChoiceDialog(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * End of the text and boolean[] chain: one createMultiChoiceDialog call, then a plain show.
     */
    public void showMultiChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                      CharSequence title, CharSequence positive, CharSequence negative,
                                      CharSequence[] options, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, false, false);
    }

    // </editor-fold>

    // <editor-fold desc="SingleChoice Dialog">

    public void showSingleChoiceDialog(String tag, int titleId, int positiveId,
                                       int itemsId, int checkedItem) {
        // Same argument layout as the multi-choice id form, but the last value is one int. Because
        // every parameter after tag is an int, the five- and six-argument forms differ only by
        // count. (tag, t, p, items, 2) forwards as (mDefaultDialogFragment, t, p, 0, items, 2),
        // while (tag, t, p, n, items, 2) keeps n as the negative id.
        showSingleChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Default class with an explicit negative id; the other ids and checkedItem pass through in
     * order.
     */
    public void showSingleChoiceDialog(String tag, int titleId, int positiveId,
                                       int negativeId, int itemsId, int checkedItem) {
        showSingleChoiceDialog(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItem);
    }

    /**
     * Explicit class, with 0 placed in the negative slot ahead of itemsId.
     */
    public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                       int titleId, int positiveId, int itemsId,
                                       int checkedItem) {
        showSingleChoiceDialog(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Full id form for single choice: one createSingleChoiceDialog call with checkedItem passed as
     * is, then show with both flags false. Any range check on checkedItem against the item count
     * happens outside this class.
     */
    public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                       int titleId, int positiveId, int negativeId,
                                       int itemsId, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItem);
        show(tag, dialog, false, false);
    }

    /**
     * Text form: default class and a null negative label. Example: (tag, "Pick", "OK", opts, 0)
     * reaches createSingleChoiceDialog(mDefaultDialogFragment, "Pick", "OK", null, opts, 0).
     */
    public void showSingleChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                       CharSequence[] options, int checkedItem) {
        showSingleChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItem);
    }

    /**
     * Default class; the negative label, options and checkedItem are forwarded unchanged.
     */
    public void showSingleChoiceDialog(String tag, CharSequence title, CharSequence positive,
                                       CharSequence negative, CharSequence[] options, int checkedItem) {
        showSingleChoiceDialog(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options, checkedItem);
    }

    /**
     * Explicit class with a null negative label; mFactory is not read.
     */
    public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                       CharSequence title, CharSequence positive, CharSequence[] options,
                                       int checkedItem) {
        showSingleChoiceDialog(tag, dialogFragmentClass, title, positive, null, options, checkedItem);
    }

    /**
     * End of the single-choice text chain: one createSingleChoiceDialog call, then a plain show.
     */
    public void showSingleChoiceDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                       CharSequence title, CharSequence positive, CharSequence negative,
                                       CharSequence[] options, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItem);
        show(tag, dialog, false, false);
    }

    // </editor-fold>

    // <editor-fold desc="List Dialog">

    public void showListDialog(String tag, int titleId, int itemsId) {
        // List dialogs take only a title and items, with no button arguments. The default class is
        // therefore the only value this overload fills in.
        showListDialog(tag, mFactory.mDefaultDialogFragment, titleId, itemsId);
    }

    /**
     * Full id form for lists: createListDialog with the title and items ids, then show with both
     * flags false.
     */
    public void showListDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               int titleId, int itemsId) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, titleId, itemsId);
        show(tag, dialog, false, false);
    }

    /**
     * Text form with the default class; the options array reaches the factory without being copied
     * here.
     */
    public void showListDialog(String tag, CharSequence title, CharSequence[] options) {
        showListDialog(tag, mFactory.mDefaultDialogFragment, title, options);
    }

    /**
     * Full text form for lists: one createListDialog call, then a plain show.
     */
    public void showListDialog(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               CharSequence title, CharSequence[] options) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, title, options);
        show(tag, dialog, false, false);
    }

    // </editor-fold>

    // region Loss

    // <editor-fold desc="Loss Message Dialog">

    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass) {
        // Start of the Loss family. The create calls are the same as in the plain methods, but
        // show receives allowStateLoss true and so calls showAllowingStateLoss instead of show.
        // Event dispatch stays on.
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass);
        show(tag, dialog, true, false);
    }

    /**
     * Default class, with negative and neutral ids set to 0; the result reaches the full Loss id
     * form, not the plain one.
     */
    public void showDialogLoss(String tag, int titleId, int messageId, int positiveId) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Default class with only the neutral id set to 0. Example: (tag, t, m, p, n) forwards as
     * (mDefaultDialogFragment, t, m, p, n, 0).
     */
    public void showDialogLoss(String tag, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * All five ids pass through; only the class comes from the factory.
     */
    public void showDialogLoss(String tag, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, neutralId);
    }

    /**
     * Explicit class, so mFactory is not read; the negative and neutral ids become 0.
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId) {
        showDialogLoss(tag, dialogFragmentClass, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Explicit class with only the neutral id set to 0.
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogLoss(tag, dialogFragmentClass, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * Full Loss id form: same createDialog call as the plain version, with the flags (true,
     * false).
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, titleId, messageId, positiveId, negativeId, neutralId);
        show(tag, dialog, true, false);
    }

    /**
     * Text form with the default class; null is passed for the negative and neutral labels.
     */
    public void showDialogLoss(String tag, CharSequence title, CharSequence message, CharSequence positive) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, title, message, positive, null, null);
    }

    /**
     * Default class with only the neutral label null.
     */
    public void showDialogLoss(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, null);
    }

    /**
     * All five texts pass through with the default class.
     */
    public void showDialogLoss(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative, CharSequence neutral) {
        showDialogLoss(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, neutral);
    }

    /**
     * Explicit class; the negative and neutral labels become null. As with showDialog, a literal
     * null as the second of five arguments is ambiguous between this and the four-text overload
     * above.
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive) {
        showDialogLoss(tag, dialogFragmentClass, title, message, positive, null, null);
    }

    /**
     * Explicit class with only the neutral label null.
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative) {
        showDialogLoss(tag, dialogFragmentClass, title, message, positive, negative, null);
    }

    /**
     * Full Loss text form: one createDialog call, then show with the flags (true, false).
     */
    public void showDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative,
                               CharSequence neutral) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, title, message, positive,
                negative, neutral);
        show(tag, dialog, true, false);
    }

    // </editor-fold>

    // <editor-fold desc="Loss MultiChoice Dialog">

    public void showMultiChoiceDialogLoss(String tag, int titleId, int positiveId,
                                          int itemsId, boolean checkedItems) {
        // Loss multi-choice, single boolean, default class. The third int is itemsId, and 0 goes
        // into the negative slot on the way to the full form.
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Default class with a negative id; the arguments are forwarded in the same order.
     */
    public void showMultiChoiceDialogLoss(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean checkedItems) {
        showMultiChoiceDialogLoss(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full Loss id form with a single boolean: createMultiChoiceDialog, then show with
     * allowStateLoss true.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, true, false);
    }

    /**
     * Text form with a single boolean: default class and a null negative label.
     */
    public void showMultiChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItems);
    }

    /**
     * Default class; the negative label and options are forwarded unchanged.
     */
    public void showMultiChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean checkedItems) {
        showMultiChoiceDialogLoss(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full Loss text form with a single boolean: createMultiChoiceDialog, then show with the flags
     * (true, false).
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, true, false);
    }

    /**
     * Loss boolean[] forms start here. A literal null for checkedItems selects them over the
     * single-boolean forms.
     */
    public void showMultiChoiceDialogLoss(String tag, int titleId, int positiveId,
                                          int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Default class with a negative id; the boolean[] is forwarded without being copied here.
     */
    public void showMultiChoiceDialogLoss(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full Loss id form with boolean[]: createMultiChoiceDialog, then show with allowStateLoss
     * true.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, true, false);
    }

    /**
     * Text form with boolean[]: default class and a null negative label.
     */
    public void showMultiChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItems);
    }

    /**
     * Default class; all other arguments pass through.
     */
    public void showMultiChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogLoss(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full Loss text form with boolean[]: one createMultiChoiceDialog call, then show with the
     * flags (true, false).
     */
    public void showMultiChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, true, false);
    }

    // </editor-fold>

    // <editor-fold desc="Loss SingleChoice Dialog">

    public void showSingleChoiceDialogLoss(String tag, int titleId, int positiveId,
                                           int itemsId, int checkedItem) {
        // Loss single choice with the default class. With all-int arguments, (tag, t, p, items, 1)
        // forwards as (mDefaultDialogFragment, t, p, 0, items, 1).
        showSingleChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Default class with a negative id; the six-argument count marks the fourth int as the
     * negative id.
     */
    public void showSingleChoiceDialogLoss(String tag, int titleId, int positiveId,
                                           int negativeId, int itemsId, int checkedItem) {
        showSingleChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItem);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showSingleChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int itemsId,
                                           int checkedItem) {
        showSingleChoiceDialogLoss(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Full Loss single-choice id form: createSingleChoiceDialog, then show with allowStateLoss
     * true.
     */
    public void showSingleChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int negativeId,
                                           int itemsId, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItem);
        show(tag, dialog, true, false);
    }

    /**
     * Text form: default class and a null negative label.
     */
    public void showSingleChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                           CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, null, options, checkedItem);
    }

    /**
     * Default class; the negative label, options and checkedItem are forwarded unchanged.
     */
    public void showSingleChoiceDialogLoss(String tag, CharSequence title, CharSequence positive,
                                           CharSequence negative, CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogLoss(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItem);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showSingleChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence[] options,
                                           int checkedItem) {
        showSingleChoiceDialogLoss(tag, dialogFragmentClass, title, positive, null, options, checkedItem);
    }

    /**
     * Full Loss single-choice text form: one create call, then show with the flags (true, false).
     */
    public void showSingleChoiceDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence negative,
                                           CharSequence[] options, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItem);
        show(tag, dialog, true, false);
    }

    // </editor-fold>

    // <editor-fold desc="Loss List Dialog">

    public void showListDialogLoss(String tag, int titleId, int itemsId) {
        // Loss list with the default class; there are no button arguments to fill in.
        showListDialogLoss(tag, mFactory.mDefaultDialogFragment, titleId, itemsId);
    }

    /**
     * Full Loss list id form: createListDialog, then show with allowStateLoss true.
     */
    public void showListDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               int titleId, int itemsId) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, titleId, itemsId);
        show(tag, dialog, true, false);
    }

    /**
     * Loss list text form with the default class.
     */
    public void showListDialogLoss(String tag, CharSequence title, CharSequence[] options) {
        showListDialogLoss(tag, mFactory.mDefaultDialogFragment, title, options);
    }

    /**
     * Full Loss list text form: one createListDialog call, then show with the flags (true, false).
     */
    public void showListDialogLoss(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               CharSequence title, CharSequence[] options) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, title, options);
        show(tag, dialog, true, false);
    }

    // </editor-fold>

    // endregion

    // region No Dispatch

    // <editor-fold desc="No Dispatch Message Dialog">

    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass) {
        // Start of the NoDispatch family. The flags are (false, true), so setDispatchEvents(false)
        // runs on the dialog before the ordinary show call.
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass);
        show(tag, dialog, false, true);
    }

    /**
     * Default class, with negative and neutral ids set to 0; the result reaches the full
     * NoDispatch id form.
     */
    public void showDialogNoDispatch(String tag, int titleId, int messageId, int positiveId) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Default class with only the neutral id set to 0.
     */
    public void showDialogNoDispatch(String tag, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * All five ids pass through with the default class.
     */
    public void showDialogNoDispatch(String tag, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, neutralId);
    }

    /**
     * Explicit class, so mFactory is not read; the negative and neutral ids become 0.
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId) {
        showDialogNoDispatch(tag, dialogFragmentClass, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Explicit class with only the neutral id set to 0.
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogNoDispatch(tag, dialogFragmentClass, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * Full NoDispatch id form: createDialog, then show with the flags (false, true).
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, titleId, messageId, positiveId, negativeId, neutralId);
        show(tag, dialog, false, true);
    }

    /**
     * Text form with the default class; the negative and neutral labels become null.
     */
    public void showDialogNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, null, null);
    }

    /**
     * Default class with only the neutral label null.
     */
    public void showDialogNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, null);
    }

    /**
     * All five texts pass through with the default class.
     */
    public void showDialogNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative, CharSequence neutral) {
        showDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, neutral);
    }

    /**
     * Explicit class; the negative and neutral labels become null. A literal null as the second of
     * five arguments is ambiguous with the four-text overload above.
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive) {
        showDialogNoDispatch(tag, dialogFragmentClass, title, message, positive, null, null);
    }

    /**
     * Explicit class with only the neutral label null.
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative) {
        showDialogNoDispatch(tag, dialogFragmentClass, title, message, positive, negative, null);
    }

    /**
     * Full NoDispatch text form: createDialog, then show with dispatch turned off.
     */
    public void showDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative,
                               CharSequence neutral) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, title, message, positive,
                negative, neutral);
        show(tag, dialog, false, true);
    }

    // </editor-fold>

    // <editor-fold desc="No Dispatch MultiChoice Dialog">

    public void showMultiChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                          int itemsId, boolean checkedItems) {
        // NoDispatch multi-choice, single boolean, default class. The third int is itemsId, and 0
        // becomes the negative id.
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItems);
    }

    /**
     * Default class with a negative id, forwarded in the same order.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full NoDispatch id form with a single boolean: createMultiChoiceDialog, then show with the
     * flags (false, true).
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, false, true);
    }

    /**
     * Text form with a single boolean: default class and a null negative label.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItems);
    }

    /**
     * Default class; the negative label and options pass through.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full NoDispatch text form with a single boolean: one create call, then show with dispatch
     * off.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, false, true);
    }

    /**
     * NoDispatch boolean[] forms start here. They mirror the single-boolean forms above, and Java
     * picks between them by the static type of the last argument.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                          int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItems);
    }

    /**
     * Default class with a negative id; the boolean[] is passed along by reference.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId, itemsId,
                checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full NoDispatch id form with boolean[]: createMultiChoiceDialog, then show with the flags
     * (false, true).
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, false, true);
    }

    /**
     * Text form with boolean[]: default class and a null negative label.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItems);
    }

    /**
     * Default class; the other arguments are forwarded unchanged.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full NoDispatch text form with boolean[]: one create call, then show with dispatch off.
     */
    public void showMultiChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, false, true);
    }

    // </editor-fold>

    // <editor-fold desc="No Dispatch SingleChoice Dialog">

    public void showSingleChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                           int itemsId, int checkedItem) {
        // NoDispatch single choice, default class. (tag, t, p, items, 3) forwards as
        // (mDefaultDialogFragment, t, p, 0, items, 3).
        showSingleChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItem);
    }

    /**
     * Default class with a negative id; the argument count alone separates this from the
     * five-argument form.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, int titleId, int positiveId,
                                           int negativeId, int itemsId, int checkedItem) {
        showSingleChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId,
                itemsId, checkedItem);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int itemsId,
                                           int checkedItem) {
        showSingleChoiceDialogNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Full NoDispatch single-choice id form: createSingleChoiceDialog, then show with the flags
     * (false, true).
     */
    public void showSingleChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int negativeId,
                                           int itemsId, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItem);
        show(tag, dialog, false, true);
    }

    /**
     * Text form: default class and a null negative label.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                           CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItem);
    }

    /**
     * Default class; the negative label, options and checkedItem pass through.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, CharSequence title, CharSequence positive,
                                           CharSequence negative, CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItem);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence[] options,
                                           int checkedItem) {
        showSingleChoiceDialogNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItem);
    }

    /**
     * Full NoDispatch single-choice text form: one create call, then show with dispatch off.
     */
    public void showSingleChoiceDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence negative,
                                           CharSequence[] options, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItem);
        show(tag, dialog, false, true);
    }

    // </editor-fold>

    // <editor-fold desc="No Dispatch List Dialog">

    public void showListDialogNoDispatch(String tag, int titleId, int itemsId) {
        // NoDispatch list with the default class; only the title and items are passed.
        showListDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, itemsId);
    }

    /**
     * Full NoDispatch list id form: createListDialog, then show with the flags (false, true).
     */
    public void showListDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               int titleId, int itemsId) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, titleId, itemsId);
        show(tag, dialog, false, true);
    }

    /**
     * NoDispatch list text form with the default class.
     */
    public void showListDialogNoDispatch(String tag, CharSequence title, CharSequence[] options) {
        showListDialogNoDispatch(tag, mFactory.mDefaultDialogFragment, title, options);
    }

    /**
     * Full NoDispatch list text form: one createListDialog call, then show with dispatch off.
     */
    public void showListDialogNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               CharSequence title, CharSequence[] options) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, title, options);
        show(tag, dialog, false, true);
    }

    // </editor-fold>

    // <editor-fold desc="Loss And No Dispatch Message Dialog">

    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass) {
        // Start of the combined family. Both flags are true, so dispatch is turned off and the
        // dialog goes through showAllowingStateLoss.
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass);
        show(tag, dialog, true, true);
    }

    /**
     * Default class, with negative and neutral ids set to 0; the result reaches the full
     * LossNoDispatch id form.
     */
    public void showDialogLossNoDispatch(String tag, int titleId, int messageId, int positiveId) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Default class with only the neutral id set to 0. Example: (tag, t, m, p, n) forwards as
     * (mDefaultDialogFragment, t, m, p, n, 0).
     */
    public void showDialogLossNoDispatch(String tag, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * All five ids pass through with the default class.
     */
    public void showDialogLossNoDispatch(String tag, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, messageId, positiveId, negativeId, neutralId);
    }

    /**
     * Explicit class, so mFactory is not read; the negative and neutral ids become 0.
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId) {
        showDialogLossNoDispatch(tag, dialogFragmentClass, titleId, messageId, positiveId, 0, 0);
    }

    /**
     * Explicit class with only the neutral id set to 0.
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId) {
        showDialogLossNoDispatch(tag, dialogFragmentClass, titleId, messageId, positiveId, negativeId, 0);
    }

    /**
     * Full LossNoDispatch id form: createDialog, then show with the flags (true, true).
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, int titleId, int messageId, int positiveId, int negativeId, int neutralId) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, titleId, messageId, positiveId, negativeId, neutralId);
        show(tag, dialog, true, true);
    }

    /**
     * Text form with the default class; the negative and neutral labels become null.
     */
    public void showDialogLossNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, null, null);
    }

    /**
     * Default class with only the neutral label null.
     */
    public void showDialogLossNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, null);
    }

    /**
     * All five texts pass through with the default class.
     */
    public void showDialogLossNoDispatch(String tag, CharSequence title, CharSequence message, CharSequence positive,
                               CharSequence negative, CharSequence neutral) {
        showDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, message, positive, negative, neutral);
    }

    /**
     * Explicit class; the negative and neutral labels become null. A literal null as the second of
     * five arguments is ambiguous with the four-text overload above.
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive) {
        showDialogLossNoDispatch(tag, dialogFragmentClass, title, message, positive, null, null);
    }

    /**
     * Explicit class with only the neutral label null.
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative) {
        showDialogLossNoDispatch(tag, dialogFragmentClass, title, message, positive, negative, null);
    }

    /**
     * Full LossNoDispatch text form: one createDialog call, then show with both flags true.
     */
    public void showDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass, CharSequence title,
                               CharSequence message, CharSequence positive, CharSequence negative,
                               CharSequence neutral) {
        AnLibDialogFragment dialog = DialogFactory.createDialog(dialogFragmentClass, title, message, positive,
                negative, neutral);
        show(tag, dialog, true, true);
    }

    // </editor-fold>

    // <editor-fold desc="Loss And No Dispatch MultiChoice Dialog">

    public void showMultiChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                          int itemsId, boolean checkedItems) {
        // Combined multi-choice, single boolean, default class. The third int is itemsId, and 0
        // becomes the negative id.
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItems);
    }

    /**
     * Default class with a negative id, forwarded in the same order.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId,
                itemsId, checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full combined id form with a single boolean: createMultiChoiceDialog, then show with both
     * flags true.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, true, true);
    }

    /**
     * Text form with a single boolean: default class and a null negative label.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItems);
    }

    /**
     * Default class; the negative label and options pass through.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full combined text form with a single boolean: one create call, then show with both flags
     * true.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, true, true);
    }

    /**
     * Combined boolean[] forms start here. A literal null for checkedItems resolves to them, since
     * a primitive boolean cannot be null.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                          int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItems);
    }

    /**
     * Default class with a negative id; the boolean[] is forwarded without being copied here.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                          int negativeId, int itemsId, boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId,
                itemsId, checkedItems);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int itemsId,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItems);
    }

    /**
     * Full combined id form with boolean[]: createMultiChoiceDialog, then show with both flags
     * true.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          int titleId, int positiveId, int negativeId,
                                          int itemsId, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItems);
        show(tag, dialog, true, true);
    }

    /**
     * Text form with boolean[]: default class and a null negative label.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItems);
    }

    /**
     * Default class; all other arguments pass through unchanged.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                          CharSequence negative, CharSequence[] options, boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItems);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence[] options,
                                          boolean[] checkedItems) {
        showMultiChoiceDialogLossNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItems);
    }

    /**
     * Full combined text form with boolean[]: one create call, then show with both flags true.
     */
    public void showMultiChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                          CharSequence title, CharSequence positive, CharSequence negative,
                                          CharSequence[] options, boolean[] checkedItems) {
        AnLibDialogFragment dialog = DialogFactory.createMultiChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItems);
        show(tag, dialog, true, true);
    }

    // </editor-fold>

    // <editor-fold desc="Loss And No Dispatch SingleChoice Dialog">

    public void showSingleChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                           int itemsId, int checkedItem) {
        // Combined single choice, default class. (tag, t, p, items, 0) forwards as
        // (mDefaultDialogFragment, t, p, 0, items, 0), where the first 0 is the negative id and
        // the last is checkedItem.
        showSingleChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, 0, itemsId,
                checkedItem);
    }

    /**
     * Default class with a negative id; the six-argument count marks the fourth int as the
     * negative id.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, int titleId, int positiveId,
                                           int negativeId, int itemsId, int checkedItem) {
        showSingleChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, positiveId, negativeId,
                itemsId, checkedItem);
    }

    /**
     * Explicit class, with 0 as the negative id.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int itemsId,
                                           int checkedItem) {
        showSingleChoiceDialogLossNoDispatch(tag, dialogFragmentClass, titleId, positiveId, 0, itemsId, checkedItem);
    }

    /**
     * Full combined single-choice id form: createSingleChoiceDialog, then show with both flags
     * true.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           int titleId, int positiveId, int negativeId,
                                           int itemsId, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, titleId, positiveId,
                negativeId, itemsId, checkedItem);
        show(tag, dialog, true, true);
    }

    /**
     * Text form: default class and a null negative label.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                           CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, null, options,
                checkedItem);
    }

    /**
     * Default class; the negative label, options and checkedItem pass through.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, CharSequence title, CharSequence positive,
                                           CharSequence negative, CharSequence[] options, int checkedItem) {
        showSingleChoiceDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, positive, negative, options,
                checkedItem);
    }

    /**
     * Explicit class with a null negative label.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence[] options,
                                           int checkedItem) {
        showSingleChoiceDialogLossNoDispatch(tag, dialogFragmentClass, title, positive, null, options, checkedItem);
    }

    /**
     * Full combined single-choice text form: one create call, then show with both flags true.
     */
    public void showSingleChoiceDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                                           CharSequence title, CharSequence positive, CharSequence negative,
                                           CharSequence[] options, int checkedItem) {
        AnLibDialogFragment dialog = DialogFactory.createSingleChoiceDialog(dialogFragmentClass, title, positive,
                negative, options, checkedItem);
        show(tag, dialog, true, true);
    }

    // </editor-fold>

    // <editor-fold desc="Loss And No Dispatch List Dialog">

    public void showListDialogLossNoDispatch(String tag, int titleId, int itemsId) {
        // Combined list with the default class; there are no button values to fill in.
        showListDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, titleId, itemsId);
    }

    /**
     * Full combined list id form: createListDialog, then show with both flags true.
     */
    public void showListDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               int titleId, int itemsId) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, titleId, itemsId);
        show(tag, dialog, true, true);
    }

    /**
     * Combined list text form with the default class.
     */
    public void showListDialogLossNoDispatch(String tag, CharSequence title, CharSequence[] options) {
        showListDialogLossNoDispatch(tag, mFactory.mDefaultDialogFragment, title, options);
    }

    /**
     * Last full form: createListDialog with the title and options, then show with dispatch off and
     * showAllowingStateLoss.
     */
    public void showListDialogLossNoDispatch(String tag, Class<? extends AnLibDialogFragment> dialogFragmentClass,
                               CharSequence title, CharSequence[] options) {
        AnLibDialogFragment dialog = DialogFactory.createListDialog(dialogFragmentClass, title, options);
        show(tag, dialog, true, true);
    }

    // </editor-fold>

    // endregion

}
