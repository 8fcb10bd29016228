/*
 * onCreateView picks the value once, from the onboarding flip count and whether the section is
 * cover stories.
 */
package flipboard.gui.section;

/**
 * The first-use hint toast that shows once pages are added: none, one about flipping, or one
 * about flipping or tapping.
 */
enum SectionFragment$FLipHintType {
    none, flipToast, flipOrTapToast
}
