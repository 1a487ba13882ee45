/*
 * Stores one equation's terms as a sparse list of variable-id and coefficient pairs. Three
 * parallel arrays (values, variableIds, nextIndices) are chained into a singly linked list from
 * head; freed slots are reused, and the arrays double when no slot is free. Inserts and removals
 * also update the variable's usageCount and call addToRow or removeFromRow with the owning
 * SolverEquation, so each variable tracks the rows that hold it. Other methods scale, negate and
 * scan the row, pick pivot candidates by coefficient sign and variable type, and substitute
 * another equation's row for a variable, adding its constant into a target equation.
 */
package app.solver;

import java.util.Arrays;

public class LinearRow {
    /**
     * Number of live entries in the chain; every traversal stops after this many steps even if
     * nextIndices has not yet reached -1.
     */
    int size = 0;
    /**
     * Equation passed to addToRow and removeFromRow whenever this row gains or loses a variable.
     */
    private final SolverEquation owner;
    /**
     * Turns stored ids back into SolverVariable objects through pool.variables[id].
     */
    private final VariablePool pool;
    /**
     * Current length of the three arrays; starts at 8 and doubles when an insert finds no free
     * slot.
     */
    private int capacity = 8;
    private SolverVariable lastVariable = null;
    /**
     * Coefficient per slot; only slots reachable from head are live.
     */
    private float[] values;
    private int[] variableIds;
    /**
     * For each slot, the slot index of the next entry in the chain, or -1 at the end.
     */
    private int[] nextIndices;
    /**
     * Slot of the first entry, or -1 when the row is empty.
     */
    private int head = -1;
    /**
     * Guides where the next insert goes: while full is false, inserts use tail + 1; once full,
     * tail is pinned to the last slot or moved to a freed slot.
     */
    private int tail = -1;
    private boolean full = false;

    LinearRow(SolverEquation equation, VariablePool variablePool) {
        this.variableIds = new int[capacity];
        this.nextIndices = new int[capacity];
        this.values = new float[capacity];
        
        this.owner = equation;
        this.pool = variablePool;
    }

    /**
     * Counts a variable as single-use when its usageCount is at most 1; the metrics argument is
     * not read.
     */
    private boolean isSingleUse(SolverVariable variable, SolverMetrics metrics) {
        return variable.usageCount <= 1;
    }

    /**
     * Adds value to the variable's coefficient and creates the entry if it is absent; a zero value
     * changes nothing. If the sum cancels to exactly 0.0f, the entry is unlinked and usageCount
     * drops, and unused also detaches the variable from the owning equation.
     */
    final void addVariable(SolverVariable variable, float value, boolean unused) {
        if (value == 0.0f) {
            return;
        }

        // On an empty row the first entry always goes in slot 0.
        if (head == -1) {
            head = 0;
            values[0] = value;
            variableIds[0] = variable.id;
            nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;

            if (!full) {
                if (++tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        // previous ends on the last visited entry with a smaller id. While entries stay in
        // ascending id order, a new entry is linked just after it, which keeps the order, and a
        // matching entry is unlinked through the same node.
        int current = head;
        int previous = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                values[current] += value;
                // Only exact cancellation removes the entry; tiny residues stay until
                // pickPivotCandidate zeroes near-zero values.
                if (values[current] == 0.0f) {
                    if (current == head) {
                        head = nextIndices[current];
                    } else {
                        nextIndices[previous] = nextIndices[current];
                    }
                    if (unused) {
                        variable.removeFromRow(owner);
                    }
                    if (full) {
                        tail = current;
                    }
                    variable.usageCount--;
                    size--;
                }
                return;
            }
            if (variableIds[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
            i++;
        }

        // When full, tail is reused only if removeVariable marked that slot with id -1; otherwise
        // the next slot after tail is tried.
        int insertIndex;
        if (full) {
            if (variableIds[tail] == -1) {
                insertIndex = tail;
            } else {
                insertIndex = variableIds.length;
            }
        } else {
            insertIndex = tail + 1;
        }

        // If the choice ran past the end while fewer entries are live than slots exist, the first
        // slot marked -1 is taken instead.
        if (insertIndex >= variableIds.length && size < variableIds.length) {
            for (int k = 0; k < variableIds.length; k++) {
                if (variableIds[k] == -1) {
                    insertIndex = k;
                    break;
                }
            }
        }

        // If there is still no free slot, the arrays double and the entry goes at the old length.
        // Example: 8 slots all used, full, tail 7 → arrays grow to 16, entry lands in slot 8, and
        // tail becomes 8 below.
        if (insertIndex >= variableIds.length) {
            insertIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = insertIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[insertIndex] = variable.id;
        values[insertIndex] = value;
        // Links the entry after previous, or at head when no smaller id was seen.
        if (previous != -1) {
            nextIndices[insertIndex] = nextIndices[previous];
            nextIndices[previous] = insertIndex;
        } else {
            nextIndices[insertIndex] = head;
            head = insertIndex;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        size++;

        if (!full) {
            tail++;
        }

        // Once tail runs off the end, the arrays are marked full and tail is clamped to the last
        // slot.
        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Makes one pass, zeroing near-zero coefficients, and returns an UNRESTRICTED variable with
     * the smallest nonzero coefficient of any sign if one exists. Otherwise it returns the
     * other-typed variable with the most negative coefficient, or null. A later candidate whose
     * value is not smaller still replaces the best when it is single-use and the best is not.
     * Example: unrestricted a:3 in 2 rows, then b:5 in 1 row → b is returned.
     */
    SolverVariable pickPivotCandidate(SolverMetrics metrics) {
        int current = head;
        SolverVariable bestRestricted = null;
        float bestRestrictedVal = 0.0f;
        boolean restrictedSingleUse = false;
        SolverVariable bestUnrestricted = null;
        float bestUnrestrictedVal = 0.0f;
        boolean unrestrictedSingleUse = false;

        for (int i = 0; current != -1 && i < size; current = nextIndices[current]) {
            float val = values[current];
            SolverVariable variable = pool.variables[variableIds[current]];

            // Coefficients strictly between -0.001 and 0.001 are set to 0.0f and the variable is
            // detached from the owner. The entry stays linked and is skipped below.
            if (val < 0.0f) {
                if (val > -0.001f) {
                    values[current] = 0.0f;
                    variable.removeFromRow(owner);
                    val = 0.0f;
                }
            } else if (val < 0.001f) {
                values[current] = 0.0f;
                variable.removeFromRow(owner);
                val = 0.0f;
            }

            if (val != 0.0f) {
                // Variables of other types are weighed only while no unrestricted candidate has
                // been seen and only when their coefficient is negative; the final return still
                // prefers any unrestricted one found later.
                if (variable.type == SolverVariable.Type.UNRESTRICTED) {
                    if (bestUnrestricted == null) {
                        bestUnrestricted = variable;
                        bestUnrestrictedVal = val;
                        unrestrictedSingleUse = isSingleUse(variable, metrics);
                    } else if (bestUnrestrictedVal > val) {
                        bestUnrestricted = variable;
                        bestUnrestrictedVal = val;
                        unrestrictedSingleUse = isSingleUse(variable, metrics);
                    } else if (!unrestrictedSingleUse && isSingleUse(variable, metrics)) {
                        bestUnrestricted = variable;
                        bestUnrestrictedVal = val;
                        unrestrictedSingleUse = true;
                    }
                } else if (bestUnrestricted == null && val < 0.0f) {
                    if (bestRestricted == null) {
                        bestRestricted = variable;
                        bestRestrictedVal = val;
                        restrictedSingleUse = isSingleUse(variable, metrics);
                    } else if (bestRestrictedVal > val) {
                        bestRestricted = variable;
                        bestRestrictedVal = val;
                        restrictedSingleUse = isSingleUse(variable, metrics);
                    } else if (!restrictedSingleUse && isSingleUse(variable, metrics)) {
                        bestRestricted = variable;
                        bestRestrictedVal = val;
                        restrictedSingleUse = true;
                    }
                }
            }
            i++;
        }

        return bestUnrestricted != null ? bestUnrestricted : bestRestricted;
    }

    /**
     * Detaches each listed variable from the owning equation and empties the chain. The array
     * contents are left in place, and later inserts start again at slot 0.
     */
    public final void clearRow() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            SolverVariable variable = pool.variables[variableIds[current]];
            // Ids whose pool slot is null are skipped.
            if (variable != null) {
                variable.removeFromRow(owner);
            }
            current = nextIndices[current];
            i++;
        }
        head = -1;
        tail = -1;
        full = false;
        size = 0;
    }

    final boolean containsVariable(SolverVariable variable) {
        if (head == -1) {
            return false;
        }

        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                return true;
            }
            current = nextIndices[current];
            i++;
        }
        return false;
    }

    /**
     * Divides every coefficient in place; the owning equation's constant is not touched here.
     * Dividing by 0.0f follows float rules and gives infinities or NaN rather than an exception.
     */
    void divideRow(float divisor) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] /= divisor;
            current = nextIndices[current];
            i++;
        }
    }

    /**
     * Linear scan by id; a variable not in the row yields 0.0f, the same as a zero coefficient.
     */
    public final float getVariableValue(SolverVariable variable) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                return values[current];
            }
            current = nextIndices[current];
            i++;
        }
        return 0.0f;
    }

    /**
     * Returns the SLACK or ERROR variable with the most negative coefficient, skipping ids flagged
     * in blacklist and the entering variable. minRatio starts at 0, so only negative coefficients
     * qualify, and null means none did. Example: slack s:-2 and error e:-5 → e.
     */
    SolverVariable pickLeavingVariable(boolean[] blacklist, SolverVariable entering) {
        int current = head;
        SolverVariable pivot = null;
        float minRatio = 0.0f;
        int i = 0;
        while (current != -1 && i < size) {
            if (values[current] < 0.0f) {
                SolverVariable variable = pool.variables[variableIds[current]];
                if ((blacklist == null || !blacklist[variable.id]) && variable != entering) {
                    SolverVariable.Type t = variable.type;
                    if ((t == SolverVariable.Type.SLACK || t == SolverVariable.Type.ERROR) && values[current] < minRatio) {
                        minRatio = values[current];
                        pivot = variable;
                    }
                }
            }
            current = nextIndices[current];
            i++;
        }
        return pivot;
    }

    /**
     * index counts positions along the chain, not slots; the walk takes index steps and returns
     * null past the end.
     */
    final SolverVariable getVariableAt(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return pool.variables[variableIds[current]];
            }
            current = nextIndices[current];
            i++;
        }
        return null;
    }

    /**
     * Same positional walk as getVariableAt; returns 0.0f past the end.
     */
    final float getValueAt(int index) {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            if (i == index) {
                return values[current];
            }
            current = nextIndices[current];
            i++;
        }
        return 0.0f;
    }

    void negateRow() {
        int current = head;
        int i = 0;
        while (current != -1 && i < size) {
            values[current] *= -1.0f;
            current = nextIndices[current];
            i++;
        }
    }

    /**
     * Sets the coefficient instead of adding to it, and a zero value removes the entry with unused
     * true. Overwriting an existing entry leaves usageCount and row membership unchanged; a new
     * entry is placed and linked as in addVariable.
     */
    public final void putVariable(SolverVariable variable, float value) {
        if (value == 0.0f) {
            removeVariable(variable, true);
            return;
        }

        if (head == -1) {
            head = 0;
            values[0] = value;
            variableIds[0] = variable.id;
            nextIndices[0] = -1;
            variable.usageCount++;
            variable.addToRow(owner);
            size++;
            if (!full) {
                tail++;
                if (tail >= variableIds.length) {
                    full = true;
                    tail = variableIds.length - 1;
                }
            }
            return;
        }

        int current = head;
        int previous = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                values[current] = value;
                return;
            }
            if (variableIds[current] < variable.id) {
                previous = current;
            }
            current = nextIndices[current];
            i++;
        }

        int insertIndex;
        if (full) {
            if (variableIds[tail] != -1) {
                insertIndex = variableIds.length;
            } else {
                insertIndex = tail;
            }
        } else {
            insertIndex = tail + 1;
        }

        if (insertIndex >= variableIds.length && size < variableIds.length) {
            for (int k = 0; k < variableIds.length; k++) {
                if (variableIds[k] == -1) {
                    insertIndex = k;
                    break;
                }
            }
        }

        if (insertIndex >= variableIds.length) {
            insertIndex = variableIds.length;
            capacity *= 2;
            full = false;
            tail = insertIndex - 1;
            values = Arrays.copyOf(values, capacity);
            variableIds = Arrays.copyOf(variableIds, capacity);
            nextIndices = Arrays.copyOf(nextIndices, capacity);
        }

        variableIds[insertIndex] = variable.id;
        values[insertIndex] = value;
        if (previous != -1) {
            nextIndices[insertIndex] = nextIndices[previous];
            nextIndices[previous] = insertIndex;
        } else {
            nextIndices[insertIndex] = head;
            head = insertIndex;
        }

        variable.usageCount++;
        variable.addToRow(owner);
        size++;

        if (!full) {
            tail++;
        }

        // Also marks full once the live entries occupy every slot.
        if (size >= variableIds.length) {
            full = true;
        }

        if (tail >= variableIds.length) {
            full = true;
            tail = variableIds.length - 1;
        }
    }

    /**
     * Unlinks the entry, marks its slot id -1 so inserts can reuse it, and returns its old
     * coefficient, or 0.0f when absent. unused also detaches the variable from the owning
     * equation; usageCount drops either way.
     */
    public final float removeVariable(SolverVariable variable, boolean unused) {
        if (lastVariable == variable) {
            lastVariable = null;
        }

        int current = head;
        if (current == -1) {
            return 0.0f;
        }

        // Here previous follows every visited node, so it is the true predecessor whatever the id
        // order.
        int previous = -1;
        int i = 0;
        while (current != -1 && i < size) {
            if (variableIds[current] == variable.id) {
                if (current == head) {
                    head = nextIndices[current];
                } else {
                    nextIndices[previous] = nextIndices[current];
                }
                if (unused) {
                    variable.removeFromRow(owner);
                }
                variable.usageCount--;
                size--;
                variableIds[current] = -1;
                if (full) {
                    tail = current;
                }
                // The coefficient is still readable, because only the id slot was cleared.
                return values[current];
            }
            previous = current;
            current = nextIndices[current];
            i++;
        }

        return 0.0f;
    }

    /**
     * Replaces each occurrence of source.variable with source's row scaled by that occurrence's
     * coefficient. Terms go through addVariable, so matching terms merge and exact cancellations
     * drop out, and source.constant times the coefficient is added to target.constant. Example:
     * coefficient 2, source row {y:1, z:-1}, constant 3 → row gains y:2 and z:-2, and
     * target.constant grows by 6.
     */
    final void substituteVariable(SolverEquation target, SolverEquation source, boolean unused) {
        int current = head;
        while (true) {
            int i = 0;
            boolean substituted = false;
            while (current != -1 && i < size) {
                if (variableIds[current] == source.variable.id) {
                    float factor = values[current];
                    removeVariable(source.variable, unused);
                    LinearRow sourceRow = source.row;
                    int sourceCurrent = sourceRow.head;
                    int j = 0;
                    while (sourceCurrent != -1 && j < sourceRow.size) {
                        SolverVariable sourceVar = pool.variables[sourceRow.variableIds[sourceCurrent]];
                        addVariable(sourceVar, sourceRow.values[sourceCurrent] * factor, unused);
                        sourceCurrent = sourceRow.nextIndices[sourceCurrent];
                        j++;
                    }
                    target.constant += source.constant * factor;
                    if (unused) {
                        source.variable.removeFromRow(target);
                    }
                    // The chain has changed, so the scan restarts from head; the method returns
                    // after a pass finds no occurrence.
                    current = head;
                    substituted = true;
                    break;
                }
                current = nextIndices[current];
                i++;
            }
            if (!substituted) {
                return;
            }
        }
    }

    /**
     * Repeatedly replaces each variable whose definitionId is set with its defining equation from
     * equations, scaled by the variable's coefficient. A defining equation flagged isSimple adds
     * only its constant. Returns once no listed variable has a definitionId.
     */
    void resolveSlackRows(SolverEquation target, SolverEquation[] equations) {
        int current = head;
        while (true) {
            int i = 0;
            boolean substituted = false;
            while (current != -1 && i < size) {
                SolverVariable variable = pool.variables[variableIds[current]];
                if (variable.definitionId != -1) {
                    float factor = values[current];
                    removeVariable(variable, true);
                    SolverEquation defEq = equations[variable.definitionId];
                    if (!defEq.isSimple) {
                        LinearRow defRow = defEq.row;
                        int defCurrent = defRow.head;
                        int j = 0;
                        while (defCurrent != -1 && j < defRow.size) {
                            SolverVariable defVar = pool.variables[defRow.variableIds[defCurrent]];
                            addVariable(defVar, defRow.values[defCurrent] * factor, true);
                            defCurrent = defRow.nextIndices[defCurrent];
                            j++;
                        }
                    }
                    target.constant += defEq.constant * factor;
                    // Unlike substituteVariable, this path always removes with unused true and
                    // always detaches the defining variable from target.
                    defEq.variable.removeFromRow(target);
                    current = head;
                    substituted = true;
                    break;
                }
                current = nextIndices[current];
                i++;
            }
            if (!substituted) {
                return;
            }
        }
    }

    /**
     * Renders each entry as " -> value : variable" in chain order; an empty row gives an empty
     * string.
     */
    @Override
    public String toString() {
        int current = head;
        String str = "";
        int i = 0;
        while (current != -1 && i < size) {
            str = str + " -> ";
            str = str + values[current] + " : ";
            str = str + pool.variables[variableIds[current]];
            current = nextIndices[current];
            i++;
        }
        return str;
    }
}
