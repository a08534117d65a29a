/*
 * Advances the landing page's view switcher to its next child when run.
 */
package cg.thefarmernl.compactdev;

class LandingPageFlipRunnable implements Runnable {
	final LandingPage page;

	LandingPageFlipRunnable(LandingPage landingPage) {
		page = landingPage;
	}

	@Override
	public void run() {
		page.viewSwitcher.showNext();
	}

}
