/*
 * Renames a topic and keeps the local copy in step with the server. updateChatTitle waits for the
 * image repository's uploaded file name and sends the edit with that name as the cover. An empty
 * name is sent as null. It then writes the title and cover from the server's answer into the topic
 * DAO on the io scheduler. The avatar methods only forward to the image repository, and
 * getChatInfoForEdit reads the topic from the DAO on io.
 */
package chat.interactor;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Single;

import app.contract.ChatRepository2;
import app.contract.ImageRepository;
import contracts.ChatDataSource;
import app.radar.dao.ChatTopicDao;

import android.text.TextUtils;

import com.dorriren.preggie.data.remote.answer.chat.AnswerUpdateTopic;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class TopicNameUpdater implements ChatRepository2 {
    private final ChatTopicDao topicDao;
    private final ChatDataSource topicApi;
    private final ImageRepository chatRepository;

    public TopicNameUpdater(ChatTopicDao topicDao, ChatDataSource topicApi, ImageRepository chatRepository) {
        this.topicDao = topicDao;
        this.topicApi = topicApi;
        this.chatRepository = chatRepository;
    }

    private ObservableSource updateTopicTitle(String topicTitle, String topicId, String logoUrl) {
        // TextUtils.isEmpty treats null and "" alike, so both reach the API as null.
        return topicApi.editTopicInfo(topicId, topicTitle, TextUtils.isEmpty(logoUrl) ? null : logoUrl);
    }

    /**
     * Stores the server's returned title and cover, not the requested ones, so the cache matches
     * the response. The DAO call runs synchronously on the io thread chosen in updateChatTitle. It
     * runs before the already-completed Completable is returned.
     */
    private CompletableSource saveTopicTitle(AnswerUpdateTopic updateTopicAnswer) {
        topicDao.updateTopicNames(updateTopicAnswer.topic.title, updateTopicAnswer.topic.cover, updateTopicAnswer.topic.id);
        return Completable.complete();
    }

    @Override
    public Observable observeAvatarUpload() {
        return chatRepository.getUploadedFileName();
    }

    @Override
    public boolean isAvatarUploadFinished() {
        return chatRepository.hasUploadedFile();
    }

    @Override
    public void resetAvatarUpload() {
        chatRepository.reset();
    }

    @Override
    public boolean isAvatarUploading() {
        return chatRepository.isUploading();
    }

    @Override
    public Completable updateChatTitle(final String topicId, final String title) {
        // Nothing is sent until the upload-name stream emits, and each emitted name triggers one
        // edit call.
        return chatRepository.getUploadedFileName()
                .flatMap(logoUrl -> updateTopicTitle(title, topicId, (String) logoUrl))
                .observeOn(Schedulers.io())
                .flatMapCompletable(updateTopicAnswer -> saveTopicTitle((AnswerUpdateTopic) updateTopicAnswer));
    }

    @Override
    public Single getChatInfoForEdit(String topicId) {
        return topicDao.observeSpamOfTopic(topicId).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable uploadAvatar(String path) {
        return chatRepository.uploadFile(path);
    }
}
