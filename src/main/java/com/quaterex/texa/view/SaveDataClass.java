/*
 * Shows a floating overlay for one piece of text: a panel at the bottom of the screen holding an
 * item list, and a draggable icon that stands in for the panel while it is collapsed. The
 * constructor inflates the panel, attaches it to the window manager, starts a one-second timer and
 * then attaches the icon. Tapping the icon, or releasing a touch on the panel, calls toggleView,
 * which swaps the panel between minHeight and maxHeight and hides or shows the icon. While
 * collapsed, the timer counts seconds in popUpLife and asks the owning CopyTracker to remove the
 * overlay once a limit is reached, so the context must be a CopyTracker. removeView ends the
 * lifetime: it stops the timer, saves the icon's position and detaches both views.
 */
package com.quaterex.texa.view;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterex.texa.R;
import com.quaterex.texa.db.ItemsDbHelper;
import com.quaterex.texa.fragment.AppOverItemList;
import com.quaterex.texa.models.Item;
import com.quaterex.texa.service.CopyTracker;
import com.quaterex.texa.utils.MyPrefHandler;
import com.quaterex.texa.utils.MyUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for the panel's close and change buttons and as the item-click
 * callback handed to AppOverItemList.
 */
public class SaveDataClass implements View.OnClickListener, AppOverItemList.IItemsListClickListener {
    /**
     * Text waiting to be saved; an ADD tap stores it and then empties it, and updateData replaces
     * it.
     */
    String data;
    Context context;
    private View mainView;
    private View bar;
    private ImageView save;
    private int _yDelta;
    /**
     * Expanded and collapsed panel heights in pixels, recomputed by setParameter on every
     * configuration change.
     */
    private int maxHeight;
    private int minHeight;
    private boolean isExpanded = false;
    private AppOverItemList list;
    private TextView title;
    private int previousHeight;
    /**
     * Seconds counted by updateLife while collapsed; reset to 0 on expand, on any icon touch, on a
     * configuration change and after a timeout.
     */
    private int popUpLife = 0;
    private int entryTime, idleTime;
    /**
     * Set by the first toggleView; from then on updateLife uses idleTime instead of entryTime as
     * its limit.
     */
    private boolean isOpenedOnce = false;

    /**
     * A single thread runs the ticks in order, off the UI thread.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Shared by the drag handler, which moves the icon, and removeView, which stores its final x
     * and y.
     */
    WindowManager.LayoutParams chatHeadParams;

    private ImageView chatHead;

    /**
     * True only while a show or hide scale animation runs, so the next call knows to cancel it
     * first.
     */
    boolean isChatHeadAnimating = false;
    boolean isTapChatHead = true;


    /**
     * Picks which title string shows and which mode the list is given; the change button flips
     * between the two, and getValue gives 0 or 1.
     */
    public enum Mode {
        Save(0),
        Copy(1);
        int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    Mode mode;


    public SaveDataClass(String data, Context context, Mode mode, int entryTime, int idleTime) {
        this.data = data;
        this.context = context;
        this.mode = mode;
        // Both timeouts come from the stored popup times, not from the arguments. They count
        // in seconds because updateLife ticks once a second.
        this.entryTime = MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_ENTRY_TIME);
        this.idleTime = MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_POPUP_IDLE_TIME);
        createView();
    }



    /**
     * Recomputes heights for the new display size and reapplies the height of the current state,
     * so an expanded panel takes its share of the new screen height; the idle count restarts.
     */
    public void screenConfigurationChanged(){
        setParameter();
        updateView(isExpanded?maxHeight:minHeight);
        popUpLife = 0;

    }

    /**
     * Only swaps the pending text; the panel, mode and timer are left as they are.
     */
    public void updateData(String data){
        this.data = data;
    }


    private void createView() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);


        // Heights must exist before updateView below reads minHeight.
        setParameter();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mainView = inflater.inflate(R.layout.fragment_copy_data, null);

        // Needs mainView inflated; bar and title must be found before updateModeParameter and
        // updateView use them.
        initialiseViews();
        list = new AppOverItemList(inflater, context, mainView, mode, this);


        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("TAG", "onTouch() called with: " + "v = [" + view + "], event = [" + event + "]");

                // Raw coordinates are screen based, so they do not shift while the window resizes
                // under the finger.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        _yDelta = Y;
                        break;


                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    // Any release on the panel toggles it, with no movement check; returning true
                    // claims the gesture so the up event reaches this listener.
                    case MotionEvent.ACTION_UP:

                        toggleView();
                        break;
                }
                return true;
            }
        });

        // Attached at height 0; updateView right after sets the real height and bottom gravity.
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the app behind, and
        // FLAG_NOT_FOCUSABLE keeps key input with that app.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                0,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        wm.addView(mainView, params);
        updateModeParameter();
        updateView(minHeight);

        scheduler = Executors.newSingleThreadScheduledExecutor();


        // Ticks the popup's life once per second
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                     public void run() {
                         updateLife();
                     }
                 }, 0, 1, TimeUnit.SECONDS);


        createChatHead();
    }

    private void createChatHead() {

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        chatHead = new ImageView(context);
        chatHead.setImageResource(R.mipmap.ic_launcher);


        chatHeadParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);


        // These are pixel offsets, as removeView wrote them on the last close.
        chatHeadParams.x = MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_CHAT_HEAD_X);
        chatHeadParams.y = MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_CHAT_HEAD_Y);


        // When the stored X is 0, the stored Y is treated as dp and converted, for example 100 at
        // density 2 becomes 200 px; a saved X of exactly 0 takes this path too.
        if (MyPrefHandler.readIntegerFromPreference(MyPrefHandler.PREF_CHAT_HEAD_X) == 0)
            chatHeadParams.y = (int) MyUtils.convertDpToPixel(chatHeadParams.y, context);


        chatHead.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Any touch on the icon, a drag included, restarts the idle count.
                popUpLife = 0;


                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Start position and touch point are kept so MOVE places the icon by the
                        // finger's total offset rather than by summing small steps.
                        initialX = chatHeadParams.x;
                        initialY = chatHeadParams.y;

                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();


                        isTapChatHead = true;

                        return true;
                    case MotionEvent.ACTION_UP:

                        // Treat as a tap only if the finger barely moved
                        if (Math.abs(initialTouchX - event.getRawX()) + Math.abs(initialTouchY - event.getRawY()) < MyUtils.convertDpToPixel(12, context)) {
                            // The two distances are added, not combined as a straight line: moving
                            // 5 px across and 3 px down gives 8, under the 24 px limit at density
                            // 2, so this counts as a tap.
                            toggleView();
                        }

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Example: icon at (40, 300), finger going from (100, 500) to (130, 450)
                        // puts the icon at (70, 250).
                        chatHeadParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        chatHeadParams.y = initialY + (int) (event.getRawY() - initialTouchY);


                        Log.d("TAG", "onTouch() called with: " + "v = [" + chatHeadParams.y + "]");

                        wm.updateViewLayout(chatHead, chatHeadParams);

                        isTapChatHead = false;

                        return true;
                }
                // Actions other than down, up and move, such as cancel, are not consumed.
                return false;
            }
        });


        showChatHead(true);

        wm.addView(chatHead, chatHeadParams);

        showChatHead(true);

    }

    /**
     * Grows the icon from scale 0 to 1 over 300 ms while it turns toward 360 degrees; the flag is
     * set at start so a later show or hide can cancel this one.
     */
    void showChatHead(boolean isAnimate) {
        // A running show or hide is cancelled first, which ends it and clears the flag, so the
        // latest call wins.
        if (isChatHeadAnimating)
            chatHead.animate().cancel();
        if (!isChatHeadAnimating) {

            chatHead.setVisibility(View.VISIBLE);
            chatHead.setScaleX(0);
            chatHead.setScaleY(0);

            chatHead.animate().scaleX(1).scaleY(1).setDuration(300).setInterpolator(new FastOutLinearInInterpolator()). setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isChatHeadAnimating = true;

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isChatHeadAnimating = false;

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();

            // Queued on the same view's animator, so the turn runs alongside the scale for the
            // same 300 ms.
            chatHead.animate().rotation(360).setDuration(300).start();
        }

    }

    /**
     * Shrinks the icon to scale 0 over 300 ms and only then sets it GONE, so it stays laid out
     * while shrinking; a running animation is cancelled first, as in showChatHead.
     */
    void hideChatHead(boolean isAnimate){
        if (isChatHeadAnimating)
            chatHead.animate().cancel();
        if(!isChatHeadAnimating) {
            chatHead.setScaleX(1);
            chatHead.setScaleY(1);

            chatHead.animate().scaleX(0).scaleY(0).setDuration(300).setInterpolator(new FastOutLinearInInterpolator()). setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    isChatHeadAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isChatHeadAnimating = false;
                    // Also runs when a later show cancels this hide, before that show sets the
                    // icon VISIBLE again.
                    chatHead.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();

        }

    }

    private void updateModeParameter() {
        if (mode == Mode.Save) {
            title.setText(context.getString(R.string.save_message));
        } else {
            title.setText(context.getString(R.string.copy_message));
        }

    }


    // Removes the popup once it has stayed collapsed for too long
    private void updateLife() {
        if (isExpanded == false) {
            Log.d("TAG", "updateLife() called with: " + "is expanded"+isExpanded+"pop up life"+popUpLife);
            // With an entryTime of 5, ticks at 0 to 4 seconds raise the count to 5 and the tick at
            // 5 seconds removes the overlay; after the first toggle idleTime sets the limit
            // instead.
            if (popUpLife >= (isOpenedOnce?idleTime:entryTime)) {
                Log.d("TAG", "inside" + "is expanded"+isExpanded+"pop up life"+popUpLife);
                // Runs on the scheduler thread; the count is cleared before the owner is asked to
                // remove the overlay.
                popUpLife = 0;
                ((CopyTracker) context).removeView();

            } else {
                popUpLife++;
            }
        } else {
            // An expanded panel never times out; its count stays at 0.
            popUpLife = 0;
        }
    }

    /**
     * maxHeight is the display height divided by 2.1, for example 1920 px gives 914 px; both
     * orientations compute the same values and minHeight ends as 0.
     */
    private void setParameter() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);
        if (MyUtils.getCurrentOrientation(context) == Configuration.ORIENTATION_PORTRAIT) {
            maxHeight = (int) (point.y / 2.1f);
            minHeight = (int) MyUtils.convertDpToPixel(60, context);
            minHeight = 0;

        } else {
            maxHeight = (int) (point.y / 2.1f);
            minHeight = (int) MyUtils.convertDpToPixel(60, context);
            minHeight = 0;
        }
    }

    /**
     * Applies a height to the bottom-anchored panel window and widens the bar to full width only
     * when expanded; it reads isExpanded but never changes it.
     */
    private void updateView(int height) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        previousHeight = height;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        wm.updateViewLayout(mainView, params);

        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();


        if (isExpanded == true) {
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        } else
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        bar.setLayoutParams(layoutParams);


    }

    /**
     * The branch follows the state before the flip: collapsing shows the icon and shrinks to
     * minHeight, expanding shows the panel at maxHeight and hides the icon.
     */
    private void toggleView() {
        int finalHeight = minHeight;
        if (isExpanded == true) {
            showChatHead(true);

            // This animation changes no property, so it only delays the switch to GONE by 100 ms.
            // Expanding again within that time keeps the panel shown.
            mainView.animate().setDuration(100).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!isExpanded)
                        mainView.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();

        } else {
            // Collapsing leaves the panel GONE, so it must be visible again before it grows.
            mainView.setVisibility(View.VISIBLE);
            finalHeight = maxHeight;

            hideChatHead(true);
        }
        // The flip happens after the delayed listener is set, so its check reads the new state.
        isExpanded = !isExpanded;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                finalHeight,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.updateViewLayout(mainView, params);


        ViewGroup.LayoutParams layoutParams = bar.getLayoutParams();


        if (isExpanded == true) {
            layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        } else
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        bar.setLayoutParams(layoutParams);


        // From now on updateLife uses idleTime.
        isOpenedOnce = true;
    }

    private void initialiseViews() {
        // Close and change both route to onClick, picked by view id.
        mainView.findViewById(R.id.close).setOnClickListener(this);
        mainView.findViewById(R.id.change).setOnClickListener(this);
        bar = mainView.findViewById(R.id.bar);
        title = (TextView) mainView.findViewById(R.id.title);
        save = (ImageView) mainView.findViewById(R.id.save);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                ((CopyTracker) context).removeView();
                break;
            case R.id.change:
                // Mode, title and list are updated together so they stay in agreement.
                mode = mode == Mode.Save ? Mode.Copy : Mode.Save;
                updateModeParameter();
                list.changeMode(mode);
                break;
        }
    }

    public void removeView() {
        Log.d("TAG", "removeView() called with: " + "");
        // shutdown stops further ticks; a tick already running may still finish.
        scheduler.shutdown();
        // Chat head position is stored under PREF_CHAT_HEAD_X and PREF_CHAT_HEAD_Y, which createChatHead reads back next
        // time.
        MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_CHAT_HEAD_X, chatHeadParams.x);
        MyPrefHandler.writeIntegerToPreference(MyPrefHandler.PREF_CHAT_HEAD_Y, chatHeadParams.y);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(mainView);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).removeView(chatHead);
    }

    @Override
    public void onItemClick(Item clickedItem) {
        // ADD saves the pending text under that item's parent, TEXT copies the item's content,
        // and other types do nothing.
        if (clickedItem.getType() == Item.ItemType.ADD) {
            // With no text to store, the panel only collapses after the toast.
            if (data == null || data.length() == 0) {
                Toast.makeText(context, R.string.nothing_to_save, Toast.LENGTH_SHORT).show();
                toggleView();
            } else {
                Item item = new Item.ItemBuilder(clickedItem.getParentID(), 0, Item.ItemType.TEXT)
                        .setContent(data)
                        .build();


                // Stored in the database first, then shown in the list, then the panel collapses.
                ItemsDbHelper.i.addEntryInTable(item);
                list.addEntry(item);
                toggleView();
                Toast.makeText(context, R.string.message_saved, Toast.LENGTH_SHORT).show();

                // Cleared so a second ADD tap finds nothing and shows nothing_to_save instead of
                // storing the same text again.
                data = "";
            }
        } else {
            if (clickedItem.getType() == Item.ItemType.TEXT) {

                // The copied text is the tapped item's own content, not the pending data.
                Toast.makeText(context, R.string.message_copied, Toast.LENGTH_LONG).show();

                MyUtils.copyTextToClipBoard(context, clickedItem.getContent());
                toggleView();
            }
        }
    }
}
