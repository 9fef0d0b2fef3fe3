/*
 * Shows transfer products as rows with a progress bar that animates after each bind. getView gives
 * each bound row a new Timer whose task waits 1000 ms, then raises the bar in steps of 3 every 50
 * ms until it passes 80; the holder's volatile timer field ties the animation to the row so a
 * rebind stops the older one.
 */
package lorbenex.app.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import lorbenex.app.android.R;
import lorbenex.app.android.bean.TurnProductResp;

public class TransferZhongAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<TurnProductResp.TurnProductBean> list;

    public String productType;
    public int selectIndex = -1;


    public TransferZhongAdapter(Context context, ArrayList<TurnProductResp.TurnProductBean> data) {
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.transfer_zhong_item, null);
            holder.pb_progressbar = view.findViewById(R.id.pb_progressbar);
            holder.tv_text = view.findViewById(R.id.tv_text);

            view.setTag(holder);
        }

        Integer delay=3000;
        ViewHolder finalHolder = holder;
        // Cancelling the previous timer stops its task if it has not started; a task already
        // running stops at its next loop check once holder.timer points at the new timer.
        if (holder.timer != null) {
            holder.timer.cancel();
        }
        final Timer timer = new Timer();
        holder.timer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run(){
                        int progressbar = 0;
                        // The bar goes 3, 6, ... up to 81, about 27 steps or 1.35 s, and the loop
                        // also ends as soon as another bind replaces this row's timer.
                        while (progressbar<=80 && finalHolder.timer == timer) {
                            progressbar += 3;
                            finalHolder.pb_progressbar.setProgress(progressbar);
                            System.out.println("pp=="+progressbar);
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Cancelling here ends the timer's background thread after its single
                        // task.
                        timer.cancel();
                }
        },1000);

        return view;
    }

    class ViewHolder {
       ProgressBar pb_progressbar;
       TextView tv_text;
       volatile Timer timer;

    }
}
