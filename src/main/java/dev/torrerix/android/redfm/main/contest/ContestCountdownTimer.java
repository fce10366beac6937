package dev.torrerix.android.redfm.main.contest;

import android.os.CountDownTimer;

import dev.torrerix.android.redfm.utilities.LogUtil;

/**
 * CountDown Timer for calculating remaining time
 *
 */

public abstract class ContestCountdownTimer extends CountDownTimer {
    long remSecondsAfterMinutes, remSecondsAfterHours, remSecondsAfterDays, timeDifHours, timeDifMinutes;
    private long timeDifDays;
    private boolean isDays;

    /**
     *
     * @param seconds -- Duration of the timer in seconds
     */
    public ContestCountdownTimer(long seconds) {
        // The seconds are converted to milliseconds, with one tick per second.
        super(seconds * 1000, 1000);

        long days = seconds / (24 * 3600);
        isDays = days > 0;

    }

    /**
     * Called when the timer ticks, after every second
      * @param millisUntilFinished -- Millis to be converted to time in day, hours, minutes and seconds
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is split into units. For example, 93784 s gives 1 day 2 h 3 m 4 s, so the
        // call is onTickDays(1, 2, 3, true). Under a day, 3725 s gives (1, 2, 5, false).
        long seconds = millisUntilFinished / 1000;

        //split the remaining time into days, hours, minutes and seconds
        long remainingDaysTime = seconds / (24 * 3600);
        long remSecondsAfterDays = seconds % (24 * 3600);
        long remainingHoursTime = remSecondsAfterDays / 3600;
        long remainingSeconds = remSecondsAfterDays % 3600;
        long remainingMinutes = remainingSeconds / 60;
        long remainingSecond = remainingSeconds % 60;

        LogUtil.i("TESTT", "timeDifHours :: " + remainingHoursTime);

        //if there are remaining days, show the remaining days, hours and minutes
        if (remainingDaysTime > 0) {
            onTickDays(remainingDaysTime, remainingHoursTime, remainingMinutes, true);

            //There is no remaining DAYS
        } else {
            //callback with remaining hours, minutes and seconds
            onTickDays(remainingHoursTime, remainingMinutes, remainingSecond, false);
        }

    }

    @Override
    public void onFinish() {
        onTimerComplete();
    }

    /**
     * Only the four-argument onTickDays is called by this class.
     */
    public abstract void onTickDays(long days, long hours, long minutes);
    public abstract void onTickDays(long days, long hours, long minutes, boolean isDays);
    public abstract void onTickHours(long hours, long minutes, long seconds);
    public abstract void onTimerComplete();
}
