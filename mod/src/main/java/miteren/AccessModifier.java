package miteren;

/**
 * Declaration order fixes each constant's ordinal: Public is 0 and UnFinal is 5.
 */
enum AccessModifier {
    Public, Protected, Default, Private, Final, UnFinal;

    private static AccessModifier[] order = {Public, Protected, Default, Private, Final, UnFinal};
}
