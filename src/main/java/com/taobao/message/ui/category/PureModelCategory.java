/*
 * Loads the children of one tree group node as category models and pushes them to subscribers
 * through one shared pipe. refresh looks up the tree facade for an identifier, subscribes once per
 * group node to that node's tree events so each event triggers a full reload, and then reloads
 * once right away. A reload lists the group's children, wraps each node as a CategoryModel,
 * fetches the children of section models with a second list call, waits for all of them with zip,
 * and emits one SectionEvent. release disposes the composite and the pipe.
 */
package com.taobao.message.ui.category;

import android.annotation.SuppressLint;

import com.taobao.message.container.common.custom.appfrm.Pipe;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.event.TreeEvent;
import com.taobao.message.tree.facade.TreeOpFacade;
import com.taobao.message.tree.facade.TreeOpFacadeInterface;
import com.taobao.message.ui.category.model.CategoryModel;
import com.taobao.message.ui.utils.DynamicTimeSampleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PureModelCategory {

  private static final String TAG = "PureModelCategory";
  public static final String TREE_ID = "1";

  private Pipe<ModelCategory.SectionEvent> mPipe = new Pipe<>();

  private CompositeDisposable mDisposables = new CompositeDisposable();

  /**
   * Group node ids whose tree events are already subscribed, so repeated refresh calls for the
   * same group do not stack event subscriptions.
   */
  private Map<String, Boolean> mListen2Event = new ConcurrentHashMap<>(2);

  //预留的策略
  public static boolean sFastMode = true;
  /**
   * The function passed to the sampler reads this field each time it is called, so a later change
   * is returned from then on.
   */
  public static long sTimeSpan = 300;
  public static long sRebaseTimeSpan = 1500;


  /**
   * One stream for every refresh and every group node, so emissions from different groups
   * interleave here.
   */
  public Observable<ModelCategory.SectionEvent> modelPipe() {
    return mPipe.getObservable();
  }

  @SuppressLint("CheckResult")
  public void refresh(String identifier, final String groupNodeId) {
    final TreeOpFacadeInterface treeOpFacadeInterface = TreeOpFacade.identifier(identifier);
    // subscribe to tree events only once per group node
    if(mListen2Event.get(groupNodeId) == null) {
      mListen2Event.put(groupNodeId, true);
      // In fast mode, events are sampled by DynamicTimeSampleTransformer over a window of
      // sTimeSpan milliseconds before reloading; otherwise every event causes its own reload.
      if (sFastMode) {
        treeOpFacadeInterface.eventBus(TREE_ID, groupNodeId, 2)
            .compose(new DynamicTimeSampleTransformer<TreeEvent>(new Function<Void, Long>() {
              @Override
              public Long apply(Void aVoid) throws Exception {
                return PureModelCategory.sTimeSpan;
              }
            }, PureModelCategory.sTimeSpan))
            .flatMap((event) -> {

              return fetchFullModels(identifier, treeOpFacadeInterface, groupNodeId);
            })
            .subscribeWith(mPipe);
      } else {
        treeOpFacadeInterface.eventBus(TREE_ID, groupNodeId, 2)
            .flatMap((event) -> {
              return fetchFullModels(identifier, treeOpFacadeInterface, groupNodeId);
            })
            .subscribeWith(mPipe);
      }
    }
    // Runs on every call, even when the event subscription already exists, so the caller gets
    // current data at once.
    fetchFullModels(identifier, treeOpFacadeInterface, groupNodeId).subscribeWith(mPipe);
  }



  private Observable<ModelCategory.SectionEvent> fetchFullModels(String identifier, final TreeOpFacadeInterface treeOpFacadeInterface,
      String groupNodeId) {
      return treeOpFacadeInterface.list(TREE_ID, groupNodeId)
          .flatMap(new io.reactivex.functions.Function<List<ContentNode>, ObservableSource<List<CategoryModel>>>() {
            @Override
            public ObservableSource<List<CategoryModel>> apply(List<ContentNode> contentNodes) throws Exception {
              return convert(contentNodes, identifier, treeOpFacadeInterface, groupNodeId);
            }
          })
          .map(new io.reactivex.functions.Function<List<CategoryModel>, ModelCategory.SectionEvent>() {
            @Override
            public ModelCategory.SectionEvent apply(List<CategoryModel> sectionModels) throws Exception {
              // Wraps the whole list; for example, 5 models give SectionEvent(models, 2, 0, 5).
              return new ModelCategory.SectionEvent(sectionModels, 2, 0, sectionModels.size());
            }
          });
  }
  /**
   * Keeps the input order in oldModels and fills section models in place, so the emitted list is
   * oldModels itself.
   */
  private Observable<List<CategoryModel>> convert(List<ContentNode> contentNodesList, String identifier, final TreeOpFacadeInterface treeOpFacadeInterface, String groupNodeId) {
    List<CategoryModel> oldModels = new ArrayList<>();
    List<Observable<List<CategoryModel>>> observables = new ArrayList<>();
    CategoryModel model;
    for (ContentNode model2 : contentNodesList) {
      model = tran2Model(model2);
      if(model != null) {
        model.context = model2;

        oldModels.add(model);
        // Only models whose component is the section type get their child nodes fetched into
        // categoryModels.
        if ("component.message.category.section".equals(model.component)) {
          observables.add(processSectionContent(identifier, model, model2, treeOpFacadeInterface, groupNodeId));
        }
      }
    }
    // Adding this source means zip always has at least one input, so a list with no sections still
    // emits. For example, 3 nodes with 1 section give 2 sources and one emission.
    Observable<List<CategoryModel>> fullObservable = Observable.<List<CategoryModel>>just(oldModels);
    observables.add(fullObservable);
    // zip waits until each source has emitted once; the combined values are ignored because the
    // section lists were already written into their models. An error from any child list call ends
    // this stream with that error.
    return Observable.zip(observables, new Function<Object[], List<CategoryModel>>() {
      @Override
      public List<CategoryModel> apply(Object[] objects) throws Exception {
        return oldModels; //这个时候已经直接返回原来的数据
      }
    });
  }


  @SuppressLint("CheckResult")
  private Observable<List<CategoryModel>> processSectionContent(String identifier, CategoryModel model,
      ContentNode node, final TreeOpFacadeInterface treeOpFacadeInterface, String groupNode) {
    // Delegates to the child fetch; the group node argument is not used here.
    return fetchFullContentModels(identifier, model, node, treeOpFacadeInterface);

  }

  private Observable<List<CategoryModel>> fetchFullContentModels(String identifier, final CategoryModel model, ContentNode node, final TreeOpFacadeInterface treeOpFacadeInterface) {
    // Wrapping in just and flatMap delays the child list call until subscription.
    return Observable.just(model).flatMap(new Function<CategoryModel, ObservableSource<List<CategoryModel>>>() {
      @Override
      public ObservableSource<List<CategoryModel>> apply(CategoryModel m) throws Exception {
        return treeOpFacadeInterface.list(TREE_ID, node.getNodeId()).map(new Function<List<ContentNode>, List<CategoryModel>>() {
          @Override
          public List<CategoryModel> apply(List<ContentNode> contentNodes) throws Exception {
            // Replaces the section's children on every emission of the child list.
            model.categoryModels = tran2Model(contentNodes);
            return model.categoryModels;
          }
        });
      }
    });
  }

  /**
   * Builds the model from the node's view map and keeps the node as its context.
   */
  public static CategoryModel tran2Model(ContentNode data) {
    CategoryModel model = new CategoryModel(data.getViewMap());
    model.context = data;
    return model;
  }

  /**
   * One model per node in the same order; an empty input gives an empty list.
   */
  public static List<CategoryModel> tran2Model(List<ContentNode> datas) {
    List<CategoryModel> models = new ArrayList<>();
    for (ContentNode data1 : datas) {
      models.add(tran2Model(data1));
    }
    return models;
  }

  /**
   * Disposes the composite and the pipe.
   */
  public void release() {
    mDisposables.dispose();
    mPipe.dispose();
  }

}
