/*
 * Does the same as ServerRulesFlipRunnable: shows the switcher's next child, then sets
 * selectedRuleText to rulesLabel.
 */
package cg.thefarmernl.compactdev;

class ServerRulesFlipTextRunnable implements Runnable {
    final ServerRules rules;

    ServerRulesFlipTextRunnable( ServerRules rules ) {
        this.rules = rules;
    }

    @Override
    public void run() {
        rules.rulesSwitcher.showNext();
        rules.selectedRuleText.setText( rules.rulesLabel );
    }

}
