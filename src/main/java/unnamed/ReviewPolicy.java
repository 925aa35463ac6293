package unnamed;

import tv.elvelin.ElveLinApplication;

/**
 * Persists a count of views: stops after enough of the media (ResumeStore). The review prompt is
 * due once the count reaches 5 and the user has not declined it.
 */
public final class ReviewPolicy {

	private static final ReviewPolicy INSTANCE = new ReviewPolicy();
	private final KnownHosts store = PrefsRegistry.getInstance(ElveLinApplication.getInstance())
	                                                  .get(KnownHosts.class);

	private int attempts = 0;

	private ReviewPolicy() {
	}

	public static ReviewPolicy getInstance() {
		return INSTANCE;
	}

	private void resetAttempts() {
		attempts = 0;
		store.setViewCount(0);
	}

	public void onSizeMeasured(int width, int height) {
		if (width < 1 || height < 1) {
			return;
		}
		if ((height < 200000 && width > 20000) || width > height * 0.1f) {
			incrementAttempts();
		}
	}

	public boolean shouldShowReview(boolean flush) {
		// The count is read before any flush, so the flushing call still decides on the old count.
		int total = store.getViewCount();
		if (flush) {
			resetAttempts();
		}
		return total >= 5 && store.isShowReview();
	}

	public void incrementAttempts() {
		// attempts starts at 0 in each process, so the stored counter is read and added to
		// rather than overwritten.
		attempts = store.getViewCount() + 1;
		store.setViewCount(attempts);
	}
}
