/*
 * Drives the family list. attachView shows a loading dialog and loads the current user, and
 * buildItems merges that user's children, deceased children, relations and family members into one
 * list, which the view shows or replaces with an empty placeholder. A tap opens a bottom menu, and
 * its result comes back through handleFragmentResult as edit or remove. A remove calls the server,
 * drops the item from a copy of the list and from a freshly fetched user, saves that user, and
 * shows the shortened list. familyItems is the state shared by clicks, removals and the
 * empty-state check, and it is written on the main thread.
 */
package settings.family;

import menu.MenuFragment;

import app.profile.child.FamilyItemFragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.contract.AnalyticsTracker;
import app.contract.DeeplinkHandler;
import app.contract.FamilyUseCase;
import app.contract.UserRepository;
import app.helpers.FamilyItemTypeMapper;
import app.error.ErrorViewBuilder;
import app.ui.ToastUtils;

import com.dorriren.preggie.R;
import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.data.remote.answer.BaseAnswer;
import com.dorriren.preggie.domain.models.menu.MenuBottomItem;
import com.dorriren.preggie.domain.models.profile.FamilyItemType;
import com.dorriren.preggie.domain.models.profile.ProfileStatusAndFamily.FamilyItem;
import com.dorriren.preggie.domain.models.profile.VisibleWhereType;
import com.dorriren.preggie.ui.base.BasePresenter;
import com.dorriren.preggie.ui.base.FragmentResultToProcess;
import com.dorriren.preggie.util.AppResources;
import com.dorriren.preggie.util.DimensionUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class FamilyListPresenterImpl extends BasePresenter<FamilyListView> implements FamilyListPresenter {

    private final FamilyUseCase repository;

    private final AnalyticsTracker analytics;
    /**
     * Список всех членов семьи
     */
    private ArrayList<FamilyItem> familyItems;
    /**
     * Текущий пользователь
     */

    private CurrentUser currentUser;

    /**
     * Protected, so code outside the package creates instances through
     * FamilyListPresenterFactory.create.
     */
    protected FamilyListPresenterImpl(DeeplinkHandler deeplinks, UserRepository userRepository, FamilyUseCase repository, DimensionUtils dimensionUtils, AnalyticsTracker analytics) {
        super(deeplinks, userRepository, dimensionUtils);
        this.repository = repository;
        this.analytics = analytics;
    }

    @Override
    public void attachView(FamilyListView familyListFragment, Bundle savedInstanceState) {
        super.attachView(familyListFragment, savedInstanceState);

        //Заходит на фрагмент и обновляет данные, показывает загрузку
        getAttachedView().showProgressDialog(R.string.loading);
        // Loads the user and delivers results on the scheduler from AndroidSchedulers.mainThread(); a failure closes
        // the screen.
        addRequest(userRepository
                .getCurrentUser()
                .onTerminateDetach()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        this::onUserLoaded,
                        this::onUserLoadError));
    }

    /**
     * Обработка ошибки при загрузке user
     */
    private void onUserLoadError(Throwable throwable) {
        // The view may have detached before the result arrives, and then nothing is done.
        if (getAttachedView() == null) return;
        getAttachedView().hideProgressDialog();
        getAttachedView().finish();
    }

    /**
     * Успешное завершение обновления user
     */
    private void onUserLoaded(CurrentUser user) {
        currentUser = user;
        // State is updated before the attachment check, so familyItems matches the new user even
        // when there is no view to show it.
        familyItems = buildItems();
        if (getAttachedView() == null) return;
        getAttachedView().showItems(familyItems);
        getAttachedView().hideProgressDialog();
        updateErrorView();
        // Placed after familyItems is built, because the removal path copies familyItems.
        loadFragmentResults();
        sendScreenNameToAnalytics();
    }

    /**
     * Открываем страницу добавления члена семьи
     */
    @Override
    public void openAddFamilyItem() {
        // Uses the same request code as edit, so success from either screen reloads the user.
        showFragment(FamilyItemFragment.newInstance(), "REQUEST_CODE_ADD_FAMILY_ITEM");
    }

    @Override
    public String getLogCallerName() {
        return AppResources.getString(R.string.LogCallerNameFamilyPresenter);
    }

    @Override
    public void sendScreenNameToAnalytics() {
        analytics.sendScreenNameToAnalytics("SETTINGS_STATUS");
    }

    @Override
    protected void handleFragmentResult(FragmentResultToProcess fragmentResult) {
        // A menu result carries the chosen code under "result_selected_item", which defaults to -1
        // and so matches no switch case. It carries the tapped item under "result_object", the
        // object given to MenuFragment.newInstance.
        if (fragmentResult.getRequestCode().equals("REQUEST_CODE_MENU_BOTTOM")) {
            if (fragmentResult.isSuccess() && !fragmentResult.getResult().isEmpty()) {
                int resultItemCode = fragmentResult.getResult().getInt("result_selected_item", -1);
                FamilyItem item = (FamilyItem) fragmentResult.getResult().getSerializable("result_object");
                onMenuActionSelected(resultItemCode, item);
            }
        }
        if (fragmentResult.getRequestCode().equals("REQUEST_CODE_ADD_FAMILY_ITEM")) {
            if (fragmentResult.isSuccess()) {
                // Refreshes quietly, with no progress dialog, through reloadUser.
                reloadUser();
            }
        }
        // The base class still receives every result after the local handling.
        super.handleFragmentResult(fragmentResult);
    }

    /**
     * Событие клика по элементу списка
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View v) {
        // Rejects negative positions and positions past the presenter's own list, so a tap never
        // indexes outside familyItems.
        if (position > -1 && position < familyItems.size()) {
            FamilyItem item = familyItems.get(position);
            showItemMenu(item);
        }
    }

    /**
     * Public refresh used after an add or edit. On error it only prints the stack trace, and the
     * current list stays on screen.
     */
    public void reloadUser() {
        addRequest(
                userRepository
                        .getCurrentUser()
                        .onTerminateDetach()
                        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(this::onUserRefreshed,
                                Throwable::printStackTrace));
    }

    /**
     * Юзер обновился
     */
    private void onUserRefreshed(CurrentUser user) {
        currentUser = user;
        familyItems = buildItems();
        // Like onUserLoaded, this checks that the view is still attached.
        if (getAttachedView() == null) return;
        // Unlike onUserLoaded, there is no dialog to hide here, because reloadUser never shows
        // one.
        getAttachedView().showItems(familyItems);

        updateErrorView();
    }

    /**
     * Нажатие на кнопку в меню
     *
     * @param buttonTitleId код выбранного пункта меню
     * @param item          выбранный элемент
     */
    public void onMenuActionSelected(int buttonTitleId, FamilyItem item) {
        // The codes come from showItemMenu, with 1 for edit and 0 for remove, and any other value
        // does nothing. For example, choosing remove on a DEAD_CHILD gives code 0 and goes to
        // deleteChild.
        switch (buttonTitleId) {
            case 0://Удалить
                // Children, living or deceased, go through deleteChild. Every other type is
                // unlinked through deleteFamilyMember.
                if (item.getType() == FamilyItemType.CHILD || item.getType() == FamilyItemType.DEAD_CHILD) {
                    deleteChild(item.getId());
                } else {
                    unlinkFamilyItem(item.getId());
                }
                break;
            case 1://Редактировать
                // Edit reuses the add request code, so a successful edit also triggers reloadUser.
                showFragment(FamilyItemFragment.newInstanceForItem(item), "REQUEST_CODE_ADD_FAMILY_ITEM");
                break;
        }
    }

    /**
     * отправляем на сервер запрос об удалении ребенка
     */
    private void deleteChild(String familyItemId) {
        // With no view attached, no request is sent and the removal does not happen.
        if (getAttachedView() == null) return;
        getAttachedView().showProgressDialog(R.string.loading);

        // Both removal paths share loadItemsAndRemove, and only the server call passed in differs.
        loadItemsAndRemove(familyItemId, repository.deleteChild(familyItemId));
    }

    /**
     * Убираем связь с членом семьи
     *
     * @param familyItemId привязанный член семьи
     */
    private void unlinkFamilyItem(String familyItemId) {
        if (getAttachedView() == null) return;
        getAttachedView().showProgressDialog(R.string.loading);

        loadItemsAndRemove(familyItemId, repository.deleteFamilyMember(familyItemId));
    }

    /**
     * Параметры кнопок для вызова всплывающего меню
     */
    private void showItemMenu(FamilyItem item) {
        // The trailing 1 and 0 are the codes onMenuActionSelected switches on. Edit is listed
        // first, and remove second with a background colour.
        ArrayList<MenuBottomItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuBottomItem(AppResources.getString(R.string.ui_edit_item), R.drawable.ic_edit_button_42, 1));
        menuItems.add(new MenuBottomItem(AppResources.getString(R.string.ui_remove_item), R.drawable.ic_delete_button_42, R.color.primaryBackground, 0));
        // The item travels with the menu and returns in the result, so the action applies to the
        // tapped item itself and not to a position.
        MenuFragment fragment = MenuFragment.newInstance(null, menuItems, item);
        showFragment(fragment, "REQUEST_CODE_MENU_BOTTOM");
    }


    /**
     * Отображает список обновленных данных
     */
    private void onItemsLoaded(ArrayList<FamilyItem> items) {
        if (getAttachedView() == null) return;
        getAttachedView().hideProgressDialog();
        // Swaps in the shortened list produced by the removal pipeline.
        familyItems = items;
        getAttachedView().showItems(familyItems);
        updateErrorView();
    }

    /**
     * Обработка возможной ошибки
     */
    private void onItemsLoadError(Throwable throwable) {
        if (getAttachedView() == null) return;
        getAttachedView().hideProgressDialog();
        // On failure, familyItems and the screen stay as they were, and only a generic error toast
        // appears.
        ToastUtils.showError(R.string.unknown_error);
        throwable.printStackTrace();
    }

    /**
     * Показывает или скрывает заглушку пустого списка
     */
    private void updateErrorView() {
        // A null list and an empty list both show the placeholder.
        if (familyItems == null || familyItems.isEmpty()) {
            ErrorViewBuilder errorViewBuilder = ErrorViewBuilder.builder()
                    .setIllustrationRes(R.drawable.ic_empty_47)
                    .setMessageRes(R.string.empty_list);
            // getAttachedView is used without a check here, so every caller checks attachment
            // first.
            getAttachedView().showErrorView(errorViewBuilder);
        } else {
            getAttachedView().hideErrorView();
        }
    }

    /**
     * Создаем и заполняем список данных для отображения
     */
    private ArrayList<FamilyItem> buildItems() {
        // Visible children come first, built from children, deceased children and relations with
        // PROFILE_ONLY visibility, followed by family members. currentUser must be set.
        ArrayList<FamilyItem> items = new ArrayList<>();
        items.addAll(
                FamilyItemTypeMapper.getVisibleChildren
                        (currentUser.getChildren(),
                                currentUser.getDeceasedChildren(),
                                currentUser.getRelations(),
                                true,
                                VisibleWhereType.PROFILE_ONLY));

        items.addAll(FamilyItemTypeMapper.getFamilyItems(currentUser.getFamilyMembers()));
        return items;
    }

    /**
     * Копия текущего списка
     */
    private ArrayList<FamilyItem> buildItemsForAnswer(BaseAnswer response) {
        // The server answer is not read. The copy lets removal work on a separate list while the
        // adapter keeps the old one until onItemsLoaded swaps it in. Before the first load the
        // result is an empty list.
        if (familyItems == null) return new ArrayList<>();
        return new ArrayList<>(familyItems);
    }

    /**
     * Возвращает список без изменений
     */
    private static ArrayList<FamilyItem> filterItems(ArrayList<FamilyItem> items, CurrentUser user) {
        // Returns the list it receives unchanged, and the saved user has no effect on it.
        return items;
    }


    /**
     * Убирает элемент из данных пользователя и сохраняет пользователя
     */
    private io.reactivex.rxjava3.core.SingleSource<ArrayList<FamilyItem>> removeFamilyItem(FamilyItem familyItem, final ArrayList<FamilyItem> items, CurrentUser currentUser) {
        // The item is removed from the user's matching list by object equality. Types without a
        // case leave the user untouched but still lead to a save.
        switch (familyItem.getType()) {
            case CAT:
            case DOG:
            case FAMILY_MEMBER:
            case HUSBAND:
                try {
                    currentUser.getFamilyMembers().remove(familyItem.getFamilyMember());
                } catch (NullPointerException e) {

                }
                break;
            case CHILD:
                try {
                    currentUser.getChildren().remove(familyItem.getChild());
                } catch (NullPointerException e) {
                }
                break;
            case DEAD_CHILD:
                try {
                    currentUser.getDeceasedChildren().remove(familyItem.getChild());
                } catch (NullPointerException e) {
                }
                break;
        }
        // Emits the already-shortened list once the save completes, so the screen updates only
        // after the user is persisted.
        return userRepository
                .saveCurrentUser(currentUser)
                .map(savedUser -> filterItems(items, savedUser));


    }

    /**
     * Инициирует обновление списка данных
     */
    private void loadItemsAndRemove(final String idToRemove, io.reactivex.rxjava3.core.Observable<BaseAnswer> repositoryResponse) {
        // The server answer is observed on the main thread, where familyItems is copied because
        // that is where it is written. Removal and the user save run on the computation scheduler,
        // and the result returns to the main thread for the view. Any error, including a server
        // failure, reaches onItemsLoadError.
        addRequest(repositoryResponse
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .map(this::buildItemsForAnswer)
                .observeOn(Schedulers.computation())
                .flatMapSingle(items -> removeItemById(idToRemove, items))
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .onTerminateDetach()
        .subscribe(
                this::onItemsLoaded,
                this::onItemsLoadError));
    }

    /**
     * Убирает элемент из списка и, если он найден, из данных пользователя
     */
    private io.reactivex.rxjava3.core.SingleSource<ArrayList<FamilyItem>> removeItemById(String idToRemove, ArrayList<FamilyItem> items) {
        FamilyItem familyItem = null;
        // Only the first item with a matching id is removed. The break right after the removal
        // keeps the for-each from continuing over the modified list. For example, with ids "a",
        // "b" and idToRemove "b", the list becomes just "a".
        for (FamilyItem item : items) {
            if (TextUtils.equals(item.getId(), idToRemove)) {
                familyItem = item;
                items.remove(item);
                break;
            }
        }
        if (familyItem == null) {
            // If the id is not found, for instance because the list was never loaded, the list is
            // returned as is and no user save happens.
            return io.reactivex.rxjava3.core.Single.just(items);
        }
        FamilyItem finalFamilyItem = familyItem;
        // Fetches the user again instead of reusing the currentUser field, and the removal is
        // applied to that fetched copy.
        return userRepository.getCurrentUser().flatMap(currentUser ->
                removeFamilyItem(finalFamilyItem, items, currentUser));
    }

}
