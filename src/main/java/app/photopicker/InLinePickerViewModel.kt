/*
 * Drives an inline photo picker: it loads recent device images into a selectable list, tracks the
 * order in which photos are selected up to a saved maximum, and returns the chosen paths in a
 * result bundle when the screen finishes. Actions arrive through handleAction. initContent must
 * run first, because it stores the source and maximum count in the SavedStateHandle, and nearly
 * every other method reads them from there, along with the camera URI. Loading depends on storage
 * or media permissions that vary by API level, and without them the list is cleared instead.
 * Camera, system gallery and picker screens report back as fragment results, which become new
 * actions and end in finish with a bundle built by buildResultBundle.
 */
package app.photopicker

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.lifecycle.SavedStateHandle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dorriren.preggie.R
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.data.model.room.entity.SavedMviState
import com.dorriren.preggie.domain.base.UiListState
import com.dorriren.preggie.domain.models.image_picker.InLineImage
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerAction
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerItem.Photo
import com.dorriren.preggie.domain.mvvm.photos.InLinePickerState
import com.dorriren.preggie.domain.mvvm.photos.Source
import com.dorriren.preggie.ui.base.FragmentResultToProcess
import com.dorriren.preggie.util.DimensionUtils
import app.feed3.AppConfig
import app.contract.AnalyticsTracker
import app.contract.DeeplinkHandler
import app.contract.PermissionChecker
import app.contract.SavedStateStore
import app.contract.UserRepository
import extensions.parcelableArray
import extensions.parcelableList
import app.helpers.ImageFiles
import imagepicker.ImagePicker
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import effect.InLinePickerEffect
import callbacks.CheckImageAvailabilityUseCase
import callbacks.FetchRecentImagesUseCase
import viewmodel.BaseViewModel

class InLinePickerViewModel(
    authInteractor: UserRepository,
    savedStateHandle: SavedStateHandle,
    savingStateManager: SavedStateStore,
    resourceHelper: DimensionUtils,
    private val analyticsInteractor: AnalyticsTracker,
    private val permissionsSubHolder: PermissionChecker,
    private val fetchRecentImagesUseCase: FetchRecentImagesUseCase,
    internal val checkImageAvailabilityUseCase: CheckImageAvailabilityUseCase,
    private val navigationManager: DeeplinkHandler,
    private val configProvider: AppConfig,
) : BaseViewModel<InLinePickerAction, InLinePickerState>(
    InLinePickerState(UiListState(), false),
    authInteractor,
    savedStateHandle,
    savingStateManager,
    resourceHelper,
) {
    override fun getLogCallerName(): String {
        return resourceHelper.getString(R.string.log_in_line_picker_view_model)
    }

    /**
     * Every action is handled here, including those re-sent by handleFragmentResult. A screen
     * result therefore passes through twice: first as ApplyResults, then as the specific camera or
     * gallery action.
     */
    override suspend fun handleAction(action: InLinePickerAction) {
        AppLogger.logDebug(this, "handleActions $action")
        when (action) {
            is InLinePickerAction.InitItems -> initContent(action.source, action.maxCount, action.bundle, action.key)
            InLinePickerAction.UpdateItems -> updateItems()
            InLinePickerAction.ChooseMoreImages -> chooseMoreImages()
            InLinePickerAction.AccessDeniedClicked -> openAppSettings()
            InLinePickerAction.Camera -> openCamera()
            is InLinePickerAction.PhotoSelected -> onPhotoSelected(action.photo)
            InLinePickerAction.Cancel -> finish()
            InLinePickerAction.Gallery -> openGallery()
            InLinePickerAction.Send -> sendResults()
            is InLinePickerAction.ApplyResults -> handleFragmentResult(action.value)
            InLinePickerAction.HandleCameraResult -> handleCameraResult()
            is InLinePickerAction.HandleGalleryPickerResult -> handleGalleryPickerResult(action.bundle, action.openSystemGallery)
            is InLinePickerAction.HandleDefaultGalleryResult -> handleDefaultGalleryResult(action.bundle)
        }
    }

    /**
     * Results are wrapped as ApplyResults and sent through the action path rather than handled in
     * place.
     */
    override fun onFragmentResult(result: FragmentResultToProcess) {
        sendAction(InLinePickerAction.ApplyResults(result))
    }

    /**
     * A null source, as before initContent has stored one, sends the screen name with no object
     * parameter. Any source other than the three listed is reported as other.
     */
    override fun sendScreenNameToAnalytics() {
        val params = HashMap<String, String>()
        val path = when (getSavedSource()) {
            null -> ""
            Source.COMMENT -> "comment"
            Source.POST -> "post"
            Source.CHAT_TOPIC -> "topic"
            else -> "other"
        }
        if (path.isNotEmpty()) params["object"] = path
        analyticsInteractor.sendScreenNameToAnalytics("INLINE_PHOTOPICKER", params)
    }

    /**
     * Source and maximum count go into the saved state before the analytics call, because
     * sendScreenNameToAnalytics reads the source back from there. A non-null saved bundle marks
     * the call as a restore.
     */
    private suspend fun initContent(source: Source, maxCount: Int, savedStateBundle: Bundle?, key: String?) {
        savedStateHandle["SAVED_SOURCE"] = source
        savedStateHandle["SAVED_MAX_COUNT"] = maxCount
        sendScreenNameToAnalytics()

        val savedSource = getSavedSource()
        val savedMaxCount = getMaxCount()
        AppLogger.logDebug(this, "initContent source = $savedSource maxCount = $savedMaxCount")

        val restoreState = savedStateBundle != null
        initItems(restoreState, key)
    }

    /**
     * Without any granted permission, a fresh start asks for permissions and waits for the first
     * answer, while a restore skips the request and just clears the selection. Both stop if access
     * was not given. With access, a restore whose list is still null reloads from the saved state
     * store; every other case subscribes to results and reloads the recent images.
     */
    private suspend fun initItems(restoreState: Boolean, key: String?) {
        AppLogger.logDebug(this, "initItems()")

        if (!hasAnyPermissionGranted()) {
            val allowedAllPermissions = if (!restoreState) {
                createPermissionsFlow().first()
            } else {
                false
            }
            if (!allowedAllPermissions) {
                updateState(ClearSelectionUpdate(getMaxCount()))
                return
            }
        }

        AppLogger.logDebug(this, "initItems() permissions are granted")
        if (currentState.content.items == null && restoreState) {
            restoreNotificationsState(key)
        } else {
            subscribeToResults()
            updateItems()
        }
    }

    /**
     * Only asks for permissions again and waits for the first answer; the list is not reloaded
     * here.
     */
    private suspend fun chooseMoreImages() {
        createPermissionsFlow().first()
    }

    /**
     * Result subscriptions are dropped before leaving for the camera. The URI is kept in the saved
     * state so handleCameraResult can read it when the screen returns. If creating it fails, the
     * stored URI becomes null and no camera effect is emitted.
     */
    private fun openCamera() {
        unsubscribeFromResults()
        analyticsInteractor.sendUIActionToAnalytics("INLINE_PHOTO_PICKER_CAMERA")
        saveCameraUri(createCameraUri())
        AppLogger.logDebug(this, "cameraUri ${getCameraUri()}")
        getCameraUri()?.let { emitNavigation(InLinePickerEffect.Camera(it)) }
    }

    /**
     * Only Photo entries of the current list are kept, so the state that updateSelection writes
     * holds photos only.
     */
    private fun onPhotoSelected(photo: Photo) {
        val items = currentState.content.items?.filterIsInstance<Photo>() ?: emptyList()
        val reversedItems = items.toMutableList()
        updateSelection(photo, reversedItems)
    }

    /**
     * On API 29 the Pick effect is emitted at once, whatever the permissions. Elsewhere, any
     * granted permission opens the picker screen with the current selection. Otherwise permissions
     * are requested, and a refusal falls back to the Pick effect through showPermissionDenied.
     */
    private suspend fun openGallery() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            emitNavigation(InLinePickerEffect.Pick(isMultiSelect(), false))
        } else if (hasAnyPermissionGranted()) {
            returnSelectedImages()
        } else {
            val allowedAllPermissions = createPermissionsFlow().first()
            if (!allowedAllPermissions) {
                showPermissionDenied()
            } else {
                returnSelectedImages()
            }
        }
    }

    /**
     * The num parameter counts the selected photos, and the same selection supplies the display
     * paths handed to finish.
     */
    private fun sendResults() {
        val params = hashMapOf("num" to getSelectedPhotos().size.toString())
        analyticsInteractor.sendUIActionToAnalytics("INLINE_PHOTO_PICKER_SEND", params)
        val selected = getSelectedPhotos().map { it.displayPath }
        AppLogger.logDebug(this, "sendResults() $selected")
        finish(true, buildResultBundle(selected))
    }

    private fun sendGallerySendAnalytics(num: Int) {
        val params = hashMapOf("num" to num.toString())
        analyticsInteractor.sendUIActionToAnalytics("GALLERY_PHOTO_PICKER_SEND", params)
    }

    // A single path is returned as a list too when the picker allows several photos
    private fun buildResultBundle(paths: List<String>): Bundle {
        val bundle = Bundle()
        // Three paths always use the list key. One path with a maximum of 1 uses
        // result_extra_path. No paths leave the bundle empty.
        if (paths.size > 1 || (paths.size == 1 && getMaxCount() > 1)) {
            bundle.putStringArrayList("result_extra_multiple_paths", ArrayList(paths))
        } else if (paths.size == 1) {
            bundle.putString("result_extra_path", paths[0])
        }
        return bundle
    }

    /**
     * Opens this app's details page in system settings, using the context's package name, so the
     * user can grant access there after denying it.
     */
    private fun openAppSettings() {
        navigationManager.openIntent(
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + resourceHelper.getContext().packageName)
            )
        )
    }

    /**
     * Without permission the list is cleared, and results are still subscribed before returning.
     */
    private suspend fun updateItems() {
        if (!hasAnyPermissionGranted()) {
            AppLogger.logDebug(this, "updateItems() permissions are not granted")
            val maxCount = getMaxCount()
            updateState(ClearListUpdate(maxCount))
            subscribeToResults()
            return
        }

        try {
            // Recent images are fetched on the IO dispatcher, and only the first emission is used.
            // Each image that is already selected is set aside and removed from the lookup map;
            // every other one is reset to position -1.
            val frameworkImages = withContext(Dispatchers.IO) { fetchRecentImagesUseCase().first() }
            val newItems = mutableListOf<Photo>()
            // Keyed by origin path, so if two selected photos share an origin path, only the last
            // one is kept.
            val selectedPathsMap = getSelectedPhotos()
                .associateBy { it.originImagePath }
                .toMutableMap()

            val selectedItems = mutableListOf<Photo>()
            for (frameworkImage in frameworkImages) {
                if (selectedPathsMap.containsKey(frameworkImage.originImagePath)) {
                    selectedItems.add(frameworkImage)
                    selectedPathsMap.remove(frameworkImage.originImagePath)
                } else {
                    newItems.add(frameworkImage.copy(selectedPosition = -1))
                }
            }
            // Selected photos missing from the recent images are checked separately
            if (selectedPathsMap.isNotEmpty()) {
                val validSelected = withContext(Dispatchers.IO, SelectionSyncAction(this, selectedPathsMap))
                selectedItems.addAll(validSelected)
            }
            // Selected photos are ordered by PhotoOrderComparatorCopy and then renumbered from 0.
            // For example, positions 0 and 2 become 0 and 1 once position 1 is gone.
            if (selectedItems.size > 1) {
                selectedItems.sortWith(PhotoOrderComparatorCopy())
            }
            selectedItems.forEachIndexed { index, photo ->
                newItems.add(photo.copy(selectedPosition = index))
            }
            // The merged list of unselected and renumbered photos is sorted again by
            // PhotoReverseOrderComparator before being written.
            if (newItems.size > 1) {
                newItems.sortWith(PhotoReverseOrderComparator())
            }

            val maxCount = getMaxCount()
            AppLogger.logDebug(this, "updateItems() maxCount = $maxCount, items = $newItems")
            updateState(ListPageUpdate(newItems, this, maxCount))
        } catch (e: Throwable) {
            updateState(ResetListUpdate(getMaxCount()))
        }
        subscribeToResults()
    }

    /**
     * An IOException while creating the image file yields null, and openCamera then emits nothing.
     */
    private fun createCameraUri(): Uri? {
        return try {
            ImageFiles.createImageUri(resourceHelper.getContext())
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Successful results are routed by request code, and unknown codes are ignored. A failed
     * picker result is handled only when it carries extra_open_default_gallery; every other
     * failure is dropped.
     */
    private fun handleFragmentResult(result: FragmentResultToProcess) {
        if (result.isSuccess) {
            when (result.requestCode) {
                "REQUEST_CODE_GALLERY" -> {
                    sendAction(InLinePickerAction.HandleDefaultGalleryResult(result.result))
                }
                "REQUEST_CODE_CAMERA" -> {
                    sendAction(InLinePickerAction.HandleCameraResult)
                }
                "REQUEST_CODE_PICK_IMAGES" -> {
                    sendAction(InLinePickerAction.HandleGalleryPickerResult(result.result, false))
                }
            }
        } else if (result.requestCode == "REQUEST_CODE_PICK_IMAGES" &&
            result.result.containsKey("extra_open_default_gallery")) {
            sendAction(InLinePickerAction.HandleGalleryPickerResult(
                result.result,
                result.result.getBoolean("extra_open_default_gallery", false)
            ))
        }
    }

    /**
     * Nothing happens without a stored camera URI. The new photo is placed at the head of the list
     * and goes through the same selection toggle as a tap.
     */
    private fun handleCameraResult() {
        val uri = getCameraUri() ?: return
        val photo = Photo(uri.toString(), dateline = System.currentTimeMillis())
        val newItems = (currentState.content.items?.filterIsInstance<Photo>() ?: emptyList()).toMutableList()
        newItems.add(0, photo)
        updateSelection(photo, newItems)
    }

    /**
     * The current selection comes first, ordered by PhotoOrderComparator, followed by the URIs
     * returned under result_images. If that list is missing, nothing is added and only the current
     * selection is sent.
     */
    private fun handleDefaultGalleryResult(bundle: Bundle) {
        val paths = getSelectedPhotos()
            .sortedWith(PhotoOrderComparator())
            .map { it.displayPath }
            .toMutableList()
            .apply {
                addAll(
                    bundle.parcelableList("result_images", Uri::class.java)
                        ?.map { uri -> uri.toString() }
                        ?: emptyList()
                )
            }
        sendGallerySendAnalytics(paths.size)
        finish(true, buildResultBundle(paths))
    }

    /**
     * A true openDefaultGallery flag emits the Pick effect through showPermissionDenied and
     * returns nothing.
     */
    private fun handleGalleryPickerResult(bundle: Bundle, openDefaultGallery: Boolean) {
        if (openDefaultGallery) {
            showPermissionDenied()
            return
        }
        val resultImages = bundle.parcelableArray("arg_images", Array<InLineImage>::class.java)?.toMutableList() ?: mutableListOf<InLineImage>()

        val previousItems = getSelectedPhotos().toMutableList()
        // If the picker returned no images, the current selection is sent unchanged.
        if (resultImages.isNotEmpty()) {
            // Photos still chosen in the picker keep their place, the others get unselected and dropped
            previousItems.forEachIndexed { i, photo ->
                val resultIndex = resultImages.indexOfFirst { it.originImagePath == photo.originImagePath }
                if (resultIndex > -1) {
                    resultImages.removeAt(resultIndex)
                } else {
                    previousItems[i] = photo.copy(selectedPosition = -1)
                }
            }
            previousItems.removeAll { !it.isSelected }
        }

        // Kept photos contribute their display path and new picker images their path field, in
        // that order.
        val paths = previousItems
            .map { it.displayPath }
            .toMutableList()
            .apply {
                addAll(resultImages.map { it.path })
            }
        sendGallerySendAnalytics(paths.size)
        finish(true, buildResultBundle(paths))
    }

    private fun getSelectedPhotos(): List<Photo> = SelectedPhotos.from(currentState)

    /**
     * Photos are matched by origin path. Example in multi-select with positions 0, 1, 2:
     * unselecting position 1 leaves 0, -1, 1. With two selected and a maximum of 3, a newly tapped
     * photo gets position 2. At the maximum nothing changes, yet the state is still written.
     */
    private fun updateSelection(newPhoto: Photo, reversedItems: MutableList<Photo>) {
        val selectedCount = SelectedPhotos.filter(reversedItems).size
        val items = reversedItems.toMutableList()

        // In single mode, a tap on the selected photo clears it, and a tap on another photo gives
        // it position 0 and clears the rest.
        if (!isMultiSelect()) {
            if (newPhoto.isSelected) {
                val index = items.indexOfFirst { it.originImagePath.equals(newPhoto.originImagePath) }
                if (index >= 0) {
                    items[index] = items[index].copy(selectedPosition = -1)
                }
            } else {
                items.forEachIndexed { index, photo ->
                    if (photo.originImagePath.equals(newPhoto.originImagePath)) {
                        items[index] = photo.copy(selectedPosition = 0)
                    } else if (photo.isSelected) {
                        items[index] = photo.copy(selectedPosition = -1)
                    }
                }
            }
        } else {
            if (newPhoto.isSelected) {
                // Unselect the photo and move the later selections one place up
                val order = newPhoto.selectedPosition
                var selectedFound = 0
                for (i in items.indices) {
                    val photo = items[i]
                    if (photo.isSelected) {
                        selectedFound++
                        if (photo.selectedPosition > order) {
                            items[i] = photo.copy(selectedPosition = photo.selectedPosition - 1)
                        } else if (photo.selectedPosition == order) {
                            items[i] = photo.copy(selectedPosition = -1)
                        }
                        // The scan stops once it has seen as many selected photos as were counted,
                        // so later entries are not visited.
                        if (selectedFound == selectedCount) break
                    }
                }
            } else if (selectedCount < getMaxCount()) {
                val index = items.indexOfFirst { it.originImagePath.equals(newPhoto.originImagePath) }
                if (index >= 0) {
                    items[index] = items[index].copy(selectedPosition = selectedCount)
                }
            }
        }
        updateState(PickerListUpdate(items))
    }

    private fun getSavedSource(): Source? = savedStateHandle["SAVED_SOURCE"]

    /**
     * Defaults to 0 before initContent runs. That makes isMultiSelect false, and a single path
     * then goes under result_extra_path.
     */
    private fun getMaxCount(): Int = savedStateHandle["SAVED_MAX_COUNT"] ?: 0

    private fun getCameraUri() = savedStateHandle.get<Uri?>("SAVED_CAMERA_URI")

    private fun saveCameraUri(uri: Uri?) {
        savedStateHandle["SAVED_CAMERA_URI"] = uri
    }

    private fun isMultiSelect() = getMaxCount() > 1

    /**
     * Passes the current selection, with origin path, image path and position, to the picker
     * screen under REQUEST_CODE_PICK_IMAGES. Its answer comes back through handleFragmentResult.
     */
    private fun returnSelectedImages() {
        val result = getSelectedPhotos().map { InLineImage(it.originImagePath, it.imagePath, it.selectedPosition) }
        showFragment(ImagePicker.createResult(getMaxCount(), ArrayList(result)), "REQUEST_CODE_PICK_IMAGES")
    }

    /**
     * Emits the Pick effect with the flag read from configProvider, where openGallery on API 29
     * passes false.
     */
    private fun showPermissionDenied() {
        emitNavigation(InLinePickerEffect.Pick(isMultiSelect(), configProvider.isChooseImagesWithSaf()))
    }

    /**
     * Reads the first saved state for the key. When it holds items, they are applied through
     * VisibilityUpdate. In every outcome, failure included, updateItems then reloads the list;
     * failures are also logged and recorded in Crashlytics.
     */
    private suspend fun restoreNotificationsState(key: String?) {
        try {
            val state = SavedStateFlow(savingStateManager.observeMviState(key) as Flow<SavedMviState>).first()

            if (state.content.items == null) {
                updateItems()
            } else {
                updateState(VisibilityUpdate(state, this))
                updateItems()
            }
        } catch (e: Throwable) {
            updateItems()
            logState("restoring notifications state error: $e")
            FirebaseCrashlytics.getInstance()
                .recordException(e)
        }
    }

    /**
     * Below API 33 the legacy storage read permission is checked. API 33 checks media images only,
     * and later levels also check the user-selected media permission.
     */
    private fun getRequiredPermissions(): Array<String> {
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ->
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU ->
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else -> arrayOf(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_MEDIA_IMAGES)
        }
    }

    /**
     * Requests the same permission set and wraps the result in PermissionResultFlow; callers take
     * only its first Boolean.
     */
    private fun createPermissionsFlow(): Flow<Boolean> {
        return permissionsSubHolder.requestPermissionsFlow(true, *getRequiredPermissions())
            .let { PermissionResultFlow(it, this) }
    }

    /**
     * True when at least one required permission is granted, so access limited to user-selected
     * photos also counts.
     */
    private fun hasAnyPermissionGranted(): Boolean {
        return permissionsSubHolder.checkPermissions(*getRequiredPermissions()).grantedPermissions.isNotEmpty()
    }

    /**
     * The user-selected entry in the granted map must be true and the media images entry in the
     * not-granted map must be false. A missing entry fails either test.
     */
    private fun hasPartialPhotoAccess(): Boolean {
        return permissionsSubHolder.checkPermissions(*getRequiredPermissions()).run {
            grantedPermissions[Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED] == true &&
                    notGrantedPermissions[Manifest.permission.READ_MEDIA_IMAGES] == false
        }
    }

    /**
     * Adds an API 33 or later check in front of hasPartialPhotoAccess.
     */
    internal fun isPartialAccessOnApi33(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && hasPartialPhotoAccess()
    }

    companion object
}
