/*
 * Injection entry that HiltModalFragmentBase.inject calls for the UriUtils fragment.
 */
package ui.cropavatar;

public interface CropAvatarInjector {

    void injectCropAvatarFragment(UriUtils cropAvatarFragment);
}
