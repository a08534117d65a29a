/*
 * Advances the rules switcher to its next child and copies the current rulesLabel into
 * selectedRuleText.
 */
package cg.thefarmernl.compactdev;

class ServerRulesFlipRunnable implements Runnable {
    final ServerRules rules;

    ServerRulesFlipRunnable( ServerRules rules ) {
        this.rules = rules;
    }

    @Override
    public void run() {
        rules.rulesSwitcher.showNext();
        rules.selectedRuleText.setText( rules.rulesLabel );
    }

}
