/*
 * Advances the landing page's view switcher, then records that the forums have loaded.
 */
package cg.thefarmernl.compactdev;

class LandingPageShowRunnable implements Runnable {
	final LandingPage page;

	LandingPageShowRunnable(LandingPage landingPage) {
		page = landingPage;
	}

	@Override
	public void run() {
		page.viewSwitcher.showNext();
        page.forumsLoaded = true;
	}
}
