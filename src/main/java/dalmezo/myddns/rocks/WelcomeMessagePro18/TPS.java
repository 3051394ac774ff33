package dalmezo.myddns.rocks.WelcomeMessagePro18;

import java.util.LinkedList;

public class TPS implements Runnable{

	/**
	 * Times of the last ticks noted, oldest first. Static, since the placeholder asks a new TPS
	 * object and not the one scheduled in onEnable.
	 */
	static final LinkedList<Long> ticks = new LinkedList<Long>();

	@Override
	public void run(){
		ticks.add(System.nanoTime());
		if (ticks.size() > 100){
			ticks.removeFirst();
		}
	}

	public double getTPS(){
		// Two ticks are needed to measure anything, so until then the server's nominal rate is given.
		if (ticks.size() < 2){
			return 20.0;
		}
		return (ticks.size() - 1) * 1000000000.0 / (ticks.getLast() - ticks.getFirst());
	}

}
