package se.melterel.contactsync.clientapi.sync;

import android.os.Handler;

/**
 * Shows a slowly creeping progress value until real progress arrives, then catches up one step at
 * a time. It must be created on a thread with a Looper.
 */
public class SyncProgressSimulator implements Runnable {

    public interface SimulatedProgressListener {
        void onSimulatedProgress(int progress);
    }

    private static final String TAG = SyncProgressSimulator.class.getSimpleName();
    private static final int PROGRESS_SIMULATION_LIMIT = 99;
    private static final int PROGRESS_DELAY_MULTIPLIER = 600;
    private static final int CATCH_UP_PROGRESS_DELAY = 25;

    enum SimulationState {
        SIMULATING,
        CATCHING_UP,
        COMPLETED_SUCCESSFULLY,
    }

    private SimulatedProgressListener mListener;
    private SimulationState mState;
    private Handler mHandler = new Handler();
    private int mDisplayedProgress;

    private int actualProgress;

    public SyncProgressSimulator() {
    }

    public void startSimulating(SimulatedProgressListener listener) {
        mListener = listener;
        mDisplayedProgress = 0;
        actualProgress = 0;
        mState = SimulationState.SIMULATING;
        // The first simulated step comes after 600 ms, and later delays are set by run.
        mHandler.postDelayed(this, PROGRESS_DELAY_MULTIPLIER);
    }

    public void stopSimulating() {
        // Stops the scheduled simulation steps. Any later steps only catch up to actualProgress.
        mState = SimulationState.CATCHING_UP;
        mHandler.removeCallbacks(this);
    }

    public void onProgress(int progress) {

        actualProgress = progress;

        // Real progress at or below the displayed value is stored but never moves the display
        // backwards.
        if (progress > mDisplayedProgress) {
            if (mState == SimulationState.SIMULATING) {
                // we have some real data to show, let's stop the simulation
                stopSimulating();
            }

            // increase progress if we're behind
            mHandler.postDelayed(this, CATCH_UP_PROGRESS_DELAY);
        }
    }

    // can be used to ensure that 100% gets displayed even if simulating
    public void setCompletedSuccessfully() {
        mState = SimulationState.COMPLETED_SUCCESSFULLY;
        // At 99 the simulation is parked, so 100 is published at once instead of by catching up.
        if (mDisplayedProgress == PROGRESS_SIMULATION_LIMIT) {
            // show the remaining step to 100% right away
            mHandler.removeCallbacks(this);
            mDisplayedProgress = 100;
            publishProgress();
        } else {
            // catch up to 100
            onProgress(100);
        }
    }

    private void publishProgress() {
        mListener.onSimulatedProgress(mDisplayedProgress);
    }

    @Override
    public void run() {

        // The final step from 99 to 100 is allowed only after setCompletedSuccessfully.
        if (mState == SimulationState.COMPLETED_SUCCESSFULLY && mDisplayedProgress == PROGRESS_SIMULATION_LIMIT) {
            // completed successfully, so the last step to 100% can be shown
            mDisplayedProgress = 100;
        } else {
            int increasedProgress = mDisplayedProgress + 1;
            // The simulation never passes 99 on its own.
            mDisplayedProgress = Math.min(PROGRESS_SIMULATION_LIMIT, increasedProgress);
        }

        // update the UI to reflect the new value
        publishProgress();

        // queue the next iteration
        mHandler.removeCallbacks(this);
        if (actualProgress > mDisplayedProgress) {
            // increase progress if we're behind
            mHandler.postDelayed(this, CATCH_UP_PROGRESS_DELAY);
        } else if (mState == SimulationState.SIMULATING && mDisplayedProgress < PROGRESS_SIMULATION_LIMIT) {
            // increase progress if still simulating
            mHandler.postDelayed(this, mDisplayedProgress * PROGRESS_DELAY_MULTIPLIER);
        } else if (mState == SimulationState.SIMULATING) {
            // trigger to catch up progress after simulating
            stopSimulating();
        }
    }
}
