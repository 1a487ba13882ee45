/*
 * Holds integer attribute id arrays together with named positions into them, so a caller picks one
 * id out of an array by reading attrsX[attrsXIndexN]. The index fields come first and the arrays
 * last. Nothing ties them together but the naming: attrsFooIndexN points into attrsFoo, and each
 * initialized index field stores the N of its own name. Every array shown lists its ids in
 * strictly ascending order with no repeats. All members are static and non-final, so values are
 * read from this class at run time and any reassignment is seen by every reader.
 */
package app.resources;

/**
 * Attribute id arrays and the indices of single attributes within them.
 */
public final class ResourceIds {
    /**
     * Each index field must equal the position of the wanted id in its array and stay below that
     * array's length, or the read throws ArrayIndexOutOfBoundsException. For example, attrsFive
     * has six entries, so attrsFive[attrsFiveIndex2] reads 2130903187 and attrsFiveIndex5 reads
     * the last entry, 2130903637.
     */
    public static int attrsFiveIndex2 = 2;
    public static int attrsThirteenIndex1 = 1;
    public static int attrsTwentyTwoIndex4 = 4;
    public static int attrsTwentyEightIndex2 = 2;
    /**
     * attrsThirtyOne has thirty entries, so its fields can run from 0 to 29. Index 19 selects
     * 2130903554, and position 1 has no field of its own.
     */
    public static int attrsThirtyOneIndex19 = 19;
    public static int attrsFiveIndex3 = 3;
    /**
     * attrsThirteen has 127 entries, so 126 is its last valid position and selects 2130903660.
     * Index 86 selects 2130903475. The attrsThirteen fields jump from 1 to 86 and from 86 to 116,
     * so most positions have no named field.
     */
    public static int attrsThirteenIndex86 = 86;
    public static int attrsTwentyTwoIndex5 = 5;
    public static int attrsTwentyEightIndex3 = 3;
    public static int attrsThirtyOneIndex20 = 20;
    public static int attrsFiveIndex4 = 4;
    public static int attrsThirteenIndex116 = 116;
    public static int attrsTwentyTwoIndex6 = 6;
    public static int attrsTwentyEightIndex4 = 4;
    public static int attrsThirtyOneIndex21 = 21;
    public static int attrsFiveIndex5 = 5;
    public static int attrsThirteenIndex117 = 117;
    public static int attrsTwentyTwoIndex7 = 7;
    public static int attrsThirtyOneIndex22 = 22;
    public static int attrsThirteenIndex118 = 118;
    public static int attrsTwentyTwoIndex8 = 8;
    /**
     * Index0 fields with no initializer, like this one, take Java's default of 0 for static int
     * fields. They therefore select the first entry, here 16843044 in attrsTwentyNine.
     */
    public static int attrsTwentyNineIndex0;
    public static int attrsThirtyOneIndex23 = 23;
    public static int attrsThirteenIndex119 = 119;
    public static int attrsTwentyTwoIndex9 = 9;
    public static int attrsTwentyNineIndex1 = 1;
    public static int attrsThirtyOneIndex24 = 24;
    public static int attrsSevenIndex0;
    public static int attrsThirteenIndex120 = 120;
    public static int attrsTwentyTwoIndex10 = 10;
    public static int attrsTwentyNineIndex2 = 2;
    public static int attrsThirtyOneIndex25 = 25;
    public static int attrsSevenIndex1 = 1;
    public static int attrsThirteenIndex121 = 121;
    public static int attrsTwentyTwoIndex11 = 11;
    public static int attrsTwentyNineIndex3 = 3;
    public static int attrsThirtyOneIndex26 = 26;
    public static int attrsSevenIndex2 = 2;
    public static int attrsThirteenIndex122 = 122;
    public static int attrsTwentyTwoIndex12 = 12;
    public static int attrsTwentyNineIndex4 = 4;
    public static int attrsThirtyOneIndex27 = 27;
    public static int attrsSevenIndex3 = 3;
    public static int attrsThirteenIndex123 = 123;
    public static int attrsTwentyTwoIndex13 = 13;
    public static int attrsTwentyNineIndex5 = 5;
    public static int attrsThirtyOneIndex28 = 28;
    public static int attrsSevenIndex4 = 4;
    public static int attrsThirteenIndex124 = 124;
    public static int attrsTwentyTwoIndex14 = 14;
    public static int attrsTwentyNineIndex6 = 6;
    public static int attrsThirtyOneIndex29 = 29;
    public static int attrsSevenIndex5 = 5;
    public static int attrsThirteenIndex125 = 125;
    public static int attrsTwentyTwoIndex15 = 15;
    public static int attrsTwentyNineIndex7 = 7;
    public static int attrsSevenIndex6 = 6;
    public static int attrsThirteenIndex126 = 126;
    public static int attrsTwentyTwoIndex16 = 16;
    public static int attrsTwentyNineIndex8 = 8;
    public static int attrsThirtyTwoIndex0;
    public static int attrsSevenIndex7 = 7;
    public static int attrsTwentyTwoIndex17 = 17;
    public static int attrsTwentyNineIndex9 = 9;
    public static int attrsThirtyTwoIndex4 = 4;
    public static int attrsFourteenIndex0;
    public static int attrsTwentyTwoIndex18 = 18;
    public static int attrsTwentyNineIndex10 = 10;
    public static int attrsTwentyTwoIndex19 = 19;
    public static int attrsTwentyNineIndex11 = 11;
    public static int attrsThirtyThreeIndex0;
    public static int attrsNineIndex1 = 1;
    public static int attrsFifteenIndex0;
    public static int attrsTwentyTwoIndex20 = 20;
    public static int attrsTwentyNineIndex12 = 12;
    public static int attrsThirtyThreeIndex1 = 1;
    public static int attrsNineIndex2 = 2;
    public static int attrsFifteenIndex1 = 1;
    public static int attrsTwentyTwoIndex21 = 21;
    public static int attrsTwentyNineIndex13 = 13;
    public static int attrsThirtyThreeIndex2 = 2;
    public static int attrsNineIndex3 = 3;
    public static int attrsFifteenIndex2 = 2;
    /**
     * 22 is the last valid position in the 23-entry attrsTwentyTwo and selects 2130903643. A value
     * of 23 would throw ArrayIndexOutOfBoundsException on read.
     */
    public static int attrsTwentyTwoIndex22 = 22;
    public static int attrsFifteenIndex3 = 3;
    public static int attrsThirtyIndex0;
    public static int attrsThirtyFourIndex0;
    public static int attrsTenIndex0;
    public static int attrsTwentyThreeIndex1 = 1;
    public static int attrsThirtyIndex1 = 1;
    public static int attrsThirtyFourIndex1 = 1;
    public static int attrsTenIndex1 = 1;
    public static int attrsSixteenIndex0;
    public static int attrsTwentyThreeIndex5 = 5;
    public static int attrsThirtyIndex2 = 2;
    public static int attrsThirtyFourIndex2 = 2;
    public static int attrsTenIndex2 = 2;
    public static int attrsSixteenIndex1 = 1;
    public static int attrsTwentyThreeIndex7 = 7;
    public static int attrsThirtyIndex3 = 3;
    public static int attrsTenIndex3 = 3;
    public static int attrsSixteenIndex2 = 2;
    public static int attrsTwentyThreeIndex8 = 8;
    public static int attrsThirtyIndex6 = 6;
    public static int attrsSixteenIndex3 = 3;
    public static int attrsThirtyIndex7 = 7;
    public static int attrsElevenIndex0;
    public static int attrsTwentyFourIndex0;
    public static int attrsThirtyIndex8 = 8;
    public static int attrsElevenIndex1 = 1;
    public static int attrsTwentyFourIndex2 = 2;
    public static int attrsThirtyIndex9 = 9;
    /**
     * attrsOne has 29 entries. Its fields cover positions 0 to 28 with gaps (4, 5, 6, 8, 11 and
     * others have none), and attrsOneIndex28 selects the last id, 2130903637.
     */
    public static int attrsOneIndex0;
    public static int attrsElevenIndex2 = 2;
    public static int attrsEighteenIndex0;
    public static int attrsThirtyIndex10 = 10;
    public static int attrsOneIndex1 = 1;
    public static int attrsElevenIndex3 = 3;
    public static int attrsEighteenIndex1 = 1;
    public static int attrsThirtyIndex11 = 11;
    public static int attrsOneIndex2 = 2;
    public static int attrsElevenIndex4 = 4;
    public static int attrsEighteenIndex2 = 2;
    public static int attrsTwentySixIndex0;
    public static int attrsThirtyIndex12 = 12;
    public static int attrsOneIndex3 = 3;
    public static int attrsElevenIndex5 = 5;
    public static int attrsEighteenIndex3 = 3;
    public static int attrsTwentySixIndex1 = 1;
    public static int attrsThirtyIndex13 = 13;
    public static int attrsOneIndex7 = 7;
    public static int attrsElevenIndex6 = 6;
    public static int attrsEighteenIndex4 = 4;
    public static int attrsThirtyIndex14 = 14;
    public static int attrsOneIndex9 = 9;
    public static int attrsEighteenIndex5 = 5;
    public static int attrsTwentySevenIndex0;
    public static int attrsThirtyIndex15 = 15;
    public static int attrsOneIndex10 = 10;
    public static int attrsTwelveIndex1 = 1;
    public static int attrsEighteenIndex6 = 6;
    public static int attrsTwentySevenIndex1 = 1;
    public static int attrsOneIndex12 = 12;
    public static int attrsTwelveIndex2 = 2;
    public static int attrsEighteenIndex7 = 7;
    public static int attrsTwentySevenIndex2 = 2;
    public static int attrsThirtyOneIndex0;
    public static int attrsOneIndex13 = 13;
    public static int attrsTwelveIndex3 = 3;
    public static int attrsEighteenIndex8 = 8;
    public static int attrsTwentySevenIndex3 = 3;
    public static int attrsThirtyOneIndex2 = 2;
    public static int attrsOneIndex14 = 14;
    public static int attrsTwelveIndex4 = 4;
    public static int attrsTwentySevenIndex4 = 4;
    public static int attrsThirtyOneIndex3 = 3;
    public static int attrsOneIndex15 = 15;
    public static int attrsTwelveIndex5 = 5;
    public static int attrsTwentySevenIndex5 = 5;
    public static int attrsThirtyOneIndex4 = 4;
    public static int attrsOneIndex17 = 17;
    public static int attrsTwelveIndex6 = 6;
    public static int attrsTwentyIndex0;
    public static int attrsTwentySevenIndex6 = 6;
    public static int attrsThirtyOneIndex5 = 5;
    public static int attrsOneIndex20 = 20;
    public static int attrsTwelveIndex7 = 7;
    public static int attrsTwentyIndex1 = 1;
    public static int attrsTwentySevenIndex7 = 7;
    public static int attrsThirtyOneIndex6 = 6;
    public static int attrsOneIndex22 = 22;
    public static int attrsTwelveIndex8 = 8;
    public static int attrsTwentySevenIndex8 = 8;
    public static int attrsThirtyOneIndex7 = 7;
    public static int attrsOneIndex25 = 25;
    public static int attrsTwelveIndex9 = 9;
    /**
     * Positions do not carry over between arrays even where ids repeat. 16842766 sits at index 0
     * in attrsTwentyOne but at index 1 in attrsTwentyTwo, so attrsTwentyOneIndex0 cannot be used
     * on attrsTwentyTwo.
     */
    public static int attrsTwentyOneIndex0;
    public static int attrsTwentySevenIndex9 = 9;
    public static int attrsThirtyOneIndex8 = 8;
    public static int attrsOneIndex26 = 26;
    public static int attrsTwelveIndex10 = 10;
    public static int attrsTwentyOneIndex1 = 1;
    public static int attrsTwentySevenIndex10 = 10;
    public static int attrsThirtyOneIndex9 = 9;
    public static int attrsOneIndex27 = 27;
    public static int attrsTwelveIndex11 = 11;
    public static int attrsTwentyOneIndex2 = 2;
    public static int attrsTwentySevenIndex11 = 11;
    public static int attrsThirtyOneIndex10 = 10;
    public static int attrsOneIndex28 = 28;
    public static int attrsTwelveIndex12 = 12;
    public static int attrsTwentyOneIndex3 = 3;
    public static int attrsTwentySevenIndex12 = 12;
    public static int attrsThirtyOneIndex11 = 11;
    public static int attrsTwelveIndex13 = 13;
    public static int attrsTwentyOneIndex4 = 4;
    public static int attrsTwentySevenIndex13 = 13;
    public static int attrsThirtyOneIndex12 = 12;
    /**
     * attrsTwo and attrsThree hold one entry each, so 0 is the only valid index for either.
     */
    public static int attrsTwoIndex0;
    public static int attrsTwelveIndex14 = 14;
    public static int attrsTwentyOneIndex5 = 5;
    public static int attrsTwentySevenIndex14 = 14;
    public static int attrsThirtyOneIndex13 = 13;
    public static int attrsTwelveIndex15 = 15;
    public static int attrsTwentySevenIndex15 = 15;
    public static int attrsThirtyOneIndex14 = 14;
    public static int attrsThreeIndex0;
    public static int attrsTwelveIndex18 = 18;
    public static int attrsTwentyTwoIndex0;
    public static int attrsTwentySevenIndex16 = 16;
    public static int attrsThirtyOneIndex15 = 15;
    /**
     * attrsTwelveIndex19 selects 2130903418, three places before the end of the 22-entry
     * attrsTwelve.
     */
    public static int attrsTwelveIndex19 = 19;
    public static int attrsTwentyTwoIndex1 = 1;
    public static int attrsThirtyOneIndex16 = 16;
    public static int attrsTwentyTwoIndex2 = 2;
    public static int attrsTwentyEightIndex0;
    public static int attrsThirtyOneIndex17 = 17;
    public static int attrsFiveIndex0;
    public static int attrsThirteenIndex0;
    public static int attrsTwentyTwoIndex3 = 3;
    public static int attrsTwentyEightIndex1 = 1;
    public static int attrsThirtyOneIndex18 = 18;

    /**
     * Shares ten ids with attrsThirtyOne (2130903210 to 2130903215, 2130903436, 2130903485,
     * 2130903553 and 2130903627), but at different positions. For example, 2130903485 is at index
     * 22 here and index 17 there, so an id's index has to be found separately in each array.
     */
    public static int[] attrsOne = {2130903099, 2130903100, 2130903101, 2130903210, 2130903211, 2130903212, 2130903213,
            2130903214, 2130903215, 2130903229, 2130903234, 2130903235, 2130903258, 2130903308, 2130903313, 2130903318,
            2130903319, 2130903321, 2130903333, 2130903345, 2130903436, 2130903465, 2130903485, 2130903491, 2130903492,
            2130903553, 2130903556, 2130903627, 2130903637};
    public static int[] attrsTwo = {16842931};
    public static int[] attrsThree = {16843071};
    /**
     * Zero-length array: any read by index throws ArrayIndexOutOfBoundsException, and a loop over
     * it runs no times. attrsEight below behaves the same way.
     */
    public static int[] attrsFour = new int[0];
    public static int[] attrsFive = {2130903099, 2130903100, 2130903187, 2130903308, 2130903556, 2130903637};
    public static int[] attrsSix = {2130903265, 2130903336};
    public static int[] attrsSeven = {16842994, 2130903136, 2130903137, 2130903425, 2130903426, 2130903462, 2130903523,
            2130903524};
    public static int[] attrsEight = new int[0];
    public static int[] attrsNine = {16843033, 2130903538, 2130903625, 2130903626};
    public static int[] attrsTen = {16843074, 2130903622, 2130903623, 2130903624};
    public static int[] attrsEleven = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] attrsTwelve = {16842804, 2130903094, 2130903095, 2130903096, 2130903097, 2130903098, 2130903240,
            2130903241, 2130903242, 2130903245, 2130903247, 2130903248, 2130903249, 2130903250, 2130903259, 2130903290,
            2130903293, 2130903302, 2130903354, 2130903418, 2130903588, 2130903614};
    /**
     * 127 entries at positions 0 to 126. Keeping the ascending order means a newly added id goes
     * at its sorted spot, and every attrsThirteen index field at or after that spot must then grow
     * by one. For example, attrsThirteenIndex86 would become 87 if an id below 2130903475 were
     * added.
     */
    public static int[] attrsThirteen = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044,
            2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054,
            2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063,
            2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072,
            2130903076, 2130903081, 2130903082, 2130903083, 2130903084, 2130903091, 2130903115, 2130903129, 2130903130,
            2130903131, 2130903132, 2130903133, 2130903139, 2130903140, 2130903154, 2130903159, 2130903193, 2130903194,
            2130903195, 2130903196, 2130903197, 2130903198, 2130903199, 2130903200, 2130903201, 2130903204, 2130903222,
            2130903231, 2130903232, 2130903233, 2130903237, 2130903239, 2130903253, 2130903254, 2130903255, 2130903256,
            2130903257, 2130903318, 2130903332, 2130903421, 2130903422, 2130903423, 2130903424, 2130903427, 2130903428,
            2130903429, 2130903430, 2130903431, 2130903432, 2130903433, 2130903434, 2130903435, 2130903475, 2130903476,
            2130903477, 2130903484, 2130903486, 2130903497, 2130903498, 2130903499, 2130903500, 2130903511, 2130903514,
            2130903515, 2130903516, 2130903531, 2130903532, 2130903560, 2130903599, 2130903600, 2130903601, 2130903602,
            2130903604, 2130903605, 2130903606, 2130903607, 2130903610, 2130903611, 2130903639, 2130903640, 2130903641,
            2130903642, 2130903649, 2130903651, 2130903652, 2130903653, 2130903654, 2130903655, 2130903656, 2130903657,
            2130903658, 2130903659, 2130903660};
    public static int[] attrsFourteen = {2130903085};
    public static int[] attrsFifteen = {16843016, 2130903151, 2130903152, 2130903153};
    public static int[] attrsSixteen = {16843015, 2130903134, 2130903141, 2130903142};
    public static int[] attrsSeventeen = {2130903089, 2130903090, 2130903104, 2130903192, 2130903246, 2130903305, 2130903530,
            2130903617};
    public static int[] attrsEighteen = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903235, 2130903238, 2130903460,
            2130903520};
    public static int[] attrsNineteen = {16842931, 16842996, 16842997, 16843137};
    public static int[] attrsTwenty = {16843436, 16843437};
    public static int[] attrsTwentyOne = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] attrsTwentyTwo = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073, 2130903074, 2130903087, 2130903209,
            2130903327, 2130903328, 2130903469, 2130903519, 2130903643};
    /**
     * Nine entries. The fields cover only positions 1, 5, 7 and 8, and attrsTwentyThreeIndex8
     * selects the last id, 2130903551.
     */
    public static int[] attrsTwentyThree = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903487,
            2130903551};
    /**
     * Three entries with fields for positions 0 and 2; attrsTwentyFourIndex2 selects 2130903470.
     */
    public static int[] attrsTwentyFour = {16843126, 16843465, 2130903470};
    public static int[] attrsTwentyFive = {2130903540};
    public static int[] attrsTwentySix = {2130903471, 2130903474};
    public static int[] attrsTwentySeven = {16842970, 16843039, 16843296, 16843364, 2130903180, 2130903205, 2130903230, 2130903306,
            2130903329, 2130903355, 2130903494, 2130903495, 2130903509, 2130903510, 2130903552, 2130903557, 2130903650};
    public static int[] attrsTwentyEight = {16842930, 16843126, 16843131, 16843362, 2130903485};
    public static int[] attrsTwentyNine = {16843044, 16843045, 16843074, 2130903522, 2130903537, 2130903558, 2130903559, 2130903561,
            2130903619, 2130903620, 2130903621, 2130903644, 2130903645, 2130903646};
    /**
     * Sixteen entries. attrsThirtyIndex15 selects 2130903614, the same id that attrsTwelve holds
     * at position 21. The last four ids here, at positions 12 to 15, sit at 16, 17, 20 and 21 in
     * attrsTwelve.
     */
    public static int[] attrsThirty = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130903293, 2130903302, 2130903588, 2130903614};
    /**
     * Thirty entries at positions 0 to 29, matching the highest field, attrsThirtyOneIndex29,
     * which selects 2130903636. Removing any entry would leave that field one past the end.
     */
    public static int[] attrsThirtyOne = {16842927, 16843072, 2130903135, 2130903188, 2130903189, 2130903210, 2130903211,
            2130903212, 2130903213, 2130903214, 2130903215, 2130903436, 2130903437, 2130903458, 2130903461, 2130903463,
            2130903464, 2130903485, 2130903553, 2130903554, 2130903555, 2130903627, 2130903629, 2130903630, 2130903631,
            2130903632, 2130903633, 2130903634, 2130903635, 2130903636};
    /**
     * Five entries with fields only for positions 0 and 4; attrsThirtyTwoIndex4 selects the last
     * id, 2130903616.
     */
    public static int[] attrsThirtyTwo = {16842752, 16842970, 2130903472, 2130903473, 2130903616};
    public static int[] attrsThirtyThree = {16842964, 2130903102, 2130903103};
    /**
     * Three entries, matched by attrsThirtyFourIndex0 to Index2. Its first two ids also appear
     * elsewhere at other positions: 16842960 at index 2 of attrsTwentyTwo, and 16842994 at index 0
     * of attrsSeven.
     */
    public static int[] attrsThirtyFour = {16842960, 16842994, 16842995};
}
