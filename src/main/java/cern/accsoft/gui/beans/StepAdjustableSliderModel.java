/*
 * Swing range model that snaps each value to a grid made of the minimum, steps of step above it,
 * and the maximum. setValue clamps through the superclass, then keeps the nearest grid point, with
 * ties going upward. The grid reflects the bounds as they were when calcPossibleValues last ran.
 */
package cern.accsoft.gui.beans;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultBoundedRangeModel;

class StepAdjustableSliderModel extends DefaultBoundedRangeModel {

    private int step;
    private List<Integer> possibleValuesList = new ArrayList<Integer>();

    public StepAdjustableSliderModel() {
        setStep(1);
    }

    @Override
    public void setValue(int value) {
        super.setValue(value);
        // Rereads the clamped value, so the search ends at or before the last entry, which is
        // always the maximum.
        value = getValue();
        int i = 0;
        int possibleValue;
        // Find the first possible value not below the requested one
        while (true) {
            if ((possibleValue = possibleValuesList.get(i++).intValue()) >= value) {
                break;
            }
        }
        if (possibleValuesList.get(0).intValue() != possibleValue) {
            // Compare with the previous possible value and keep the nearest
            i -= 2;
            // With 0, 5, 10, 12: 7 picks 5 (2 < 3), and 11 ties and keeps 12.
            if (value - possibleValuesList.get(i).intValue() < possibleValue - value) {
                possibleValue = possibleValuesList.get(i).intValue();
            }
        }
        super.setValue(possibleValue);
    }

    int getStep() {
        return step;
    }

    void setStep(int step) {
        this.step = step;
        calcPossibleValues();
    }

    void calcPossibleValues() {
        possibleValuesList.clear();
        for (int possibleValue = getMinimum(); possibleValue <= getMaximum(); possibleValue += step) {
            possibleValuesList.add(possibleValue);
        }
        // Appends the maximum when the steps skip it, for example 12 with step 5.
        if (possibleValuesList.get(possibleValuesList.size() - 1) != getMaximum()) {
            possibleValuesList.add(getMaximum());
        }
    }

}
