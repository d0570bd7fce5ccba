package max.main.manager;

import app.util.TaskExecutor;

/**
 * Calls a listener repeatedly, roughly every interval milliseconds: each tick runs a task on
 * TaskExecutor that sleeps for the interval, then onFinish calls the listener and schedules the
 * next tick. stop clears running, so no new tick is scheduled, but a tick that is already sleeping
 * still calls the listener once more.
 */
public class IntervalTimer {
	
	int startCount = 0;
	int finishCount = 0;
	int interval;
	boolean running;
	int generation = 0;
	
	public static IntervalTimer create() { 
		return new IntervalTimer(); 
	}
	
	public boolean isRunning() {
		return this.running;
	}
	
	void scheduleNext(IntervalListener listener) {
		
		if(this.running) { 
			this.startCount++; 
		}else { 
			return; 
		}
		final int gen = this.generation;
	
		TaskExecutor.getInstance().execute(new TaskExecutor.TaskCallback() {

			@Override
			public void onFinish(Object result) {
				listener.onInterval(IntervalTimer.this);
				IntervalTimer.this.finishCount++;
				// start increments generation, so after a stop and restart a task left over from
				// the old chain does not reschedule, and two chains never run side by side.
				if(gen == IntervalTimer.this.generation) {
					IntervalTimer.this.scheduleNext(listener);
				}
			}
			
			@Override
			public Object run() {
				try {
					Thread.sleep(IntervalTimer.this.interval);
				}catch(Exception e) {
					
				}
				return null;
			}
		});
		
	}
	
	public void start(int interval, IntervalListener listener) {
		if(this.running) { return; }
		this.interval = interval;
		this.running = true;
		this.generation++;
		this.scheduleNext(listener);
	}
	
	public void stop() {
		this.running = false;
		this.startCount = 0;
		this.finishCount = 0;
	}
	
	public interface IntervalListener {
		void onInterval(IntervalTimer timer); 
	}

}
