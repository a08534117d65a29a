/*
 * Clears the landing page's three selection flags and marks the forums tab active instead of the
 * landing tab, then advances the view switcher.
 */
package cg.thefarmernl.compactdev;

class LandingPageResetRunnable implements Runnable {
	final LandingPage page;

	LandingPageResetRunnable(LandingPage landingPage) {
		page = landingPage;
	}

	@Override
	public void run() {
		page.shoutboxSelected = false;
		page.rulesSelected = false;
		page.landingPageSelected = false;
		page.onForumsTab=true;
		page.onLandingPageTab=false;
		page.viewSwitcher.showNext();
	}

}
