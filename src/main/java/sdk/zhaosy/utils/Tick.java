/*
 * A one-shot timer that calls the subclass's run() on the Handler of the thread that built it.
 * Each start posts a fresh Run wrapper, and cancel removes it and detaches it. isRun is true only
 * while a wrapper is pending.
 */
package sdk.zhaosy.utils;

import android.os.Handler;

/**
 * 定时任务。
 */
public abstract class Tick implements Runnable{
    private Handler handler = new Handler();    // 定时任务handler
    private int delay;  // 执行延时, ms   <=0执行立即执行
    private Run run;    // 运行对象

    public Tick() {}

    public Tick(int ms){
        start(ms);
    }

    public final void start(int ms){
        this.delay = ms;
        start();
    }

    public final void start(){
        // Restarting removes any pending Run, so only the latest start fires.
        cancel();

        run = new Run(this);

        // A delay of zero or less posts without waiting.
        if(delay > 0)
            handler.postDelayed(run, delay);
        else
            handler.post(run);
    }

    public void cancel(){
        if(run != null){
            handler.removeCallbacks(run);
            // Detaches the wrapper so that an already dequeued Run does nothing.
            run.cancel();
            run = null;
        }
    }

    public boolean isRun(){
        return (run != null);
    }

    class Run implements Runnable{
        Tick tick;

        public Run(Tick tick){
            this.tick = tick;
        }

        @Override
        public void run() {
            if(tick != null) tick.run();
            // Checked again because run() may call start(), which detaches this wrapper, so the
            // newly posted Run is not cancelled.
            if(tick != null) tick.cancel();
        }

        public void cancel(){
            tick = null;
        }
    }

}
