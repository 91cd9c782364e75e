/*
 * Holds a list of TranslatorInfo entries as one value object.
 */
package translators

class TranslatorList(val translators: List<TranslatorInfo>)
