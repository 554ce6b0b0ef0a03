/*
 * Turns a URL and optional parameters into a RequestConfig, asks buildObservable for an RxJava
 * Observable of Retrofit responses, and subscribes a ResponseCallback that maps each response onto
 * the caller's success or error lambda. request only forwards to requestWithParams with no
 * parameters, and threadMode decides in executeRequest which schedulers do the work and which
 * deliver the callbacks. Failures inside the stream reach onError as the NETWORK_ERROR ordinal
 * plus a message. Exceptions thrown while the config or the observable is being built propagate
 * synchronously out of request instead. RequestBuilder collects values and copies them into a
 * fresh RequestConfig.
 */
package com.xiaomi.mipicks.platform.net

import app.manager.BaseManager
import com.xiaomi.mipicks.opencommon.interfaces.IOpenNetManager
import com.xiaomi.mipicks.platform.lifecycle.PlatformLifecycleObserver
import com.xiaomi.mipicks.platform.util.CollectionUtils
import com.xiaomi.mipicks.platform.util.StringUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import retrofit2.Response

/**
 * 网络库，集成 rxjava 和 retrofit
 */
object NetManagerImpl : BaseManager(), IOpenNetManager, PlatformLifecycleObserver {
    private val resultSubject: PublishSubject<Any> = PublishSubject.create()

    /**
     * threadMode defaults to 0, which runs the work on io and the callbacks on the Android main
     * thread.
     */
    fun request(url: String, onSuccess: Function1<Any?, Unit>, onError: Function2<Int, String, Unit>,
                threadMode: Int = 0) {
        requestWithParams(url, null, onSuccess, onError, threadMode)
    }

    fun requestWithParams(url: String, params: Map<String, Any?>?, onSuccess: Function1<Any?, Unit>,
                          onError: Function2<Int, String, Unit>, threadMode: Int) {
        // build runs before any network work, so an unset or empty URL fails here on the caller's
        // thread.
        val builder = RequestBuilder().withUrl(url).addParams(params)
        val requestConfig = builder.build()
        val observable = buildObservable(requestConfig)

        executeRequest(observable, onSuccess, onError, threadMode)
    }

    private fun executeRequest(observable: Observable<Any>, onSuccess: Function1<Any?, Unit>,
                               onError: Function2<Int, String, Unit>, threadMode: Int) {
        var subscribeScheduler: Scheduler = Schedulers.io()
        var observeScheduler = AndroidSchedulers.mainThread()

        // Picks threads from threadMode. With 1, work and callbacks both run on io. With 2,
        // everything runs synchronously on the calling thread. With 3, work runs on io and
        // callbacks stay on the emitting thread. Any other value, including the default 0, runs
        // work on io and callbacks on the Android main thread.
        when (threadMode) {
            1 -> {
                subscribeScheduler = Schedulers.io()
                observeScheduler = Schedulers.io()
            }
            2 -> {
                subscribeScheduler = Schedulers.trampoline()
                observeScheduler = Schedulers.trampoline()
            }
            3 -> {
                subscribeScheduler = Schedulers.io()
                observeScheduler = Schedulers.trampoline()
            }
        }
        // subscribeOn picks where the observable starts its work and observeOn picks where
        // ResponseCallback's methods run; the Disposable returned by subscribe is not kept.
        observable.subscribeOn(subscribeScheduler).observeOn(observeScheduler)
                .subscribe(ResponseCallback(onError, onSuccess))
    }

    @JvmStatic
    fun isNetworkReady(): Boolean {
        getDelegate()
        return false
    }

    override fun isAvailable(): Boolean {
        getDelegate()
        return false
    }

    /**
     * When isAvailable reports false, the IllegalArgumentException leaves requestWithParams before
     * executeRequest subscribes, so neither callback fires.
     */
    private fun buildObservable(config: RequestConfig): Observable<Any> {
        if (!isAvailable()) {
            throw IllegalArgumentException("NETWORK 没有初始化")
        }
        // once the delegate has been fetched, creating the request always fails with a NullPointerException
        getDelegate()
        throw NullPointerException()
    }

    /**
     * Starts from method 2, no response type, no headers and no lifecycle observer; only the URL
     * and the params can be set through the shown methods.
     */
    class RequestBuilder {
        /**
         * 请求url
         */
        private lateinit var url: String

        /**
         * 方式
         */
        private var method: Int = 2

        /**
         * 响应类型
         */
        private var responseType: Class<*>? = null

        /**
         * get/post 要添加的参数
         */
        private var params = mutableMapOf<String, Any?>()

        /**
         * 添加到请求中的headers
         */
        private var headers = mutableMapOf<String, Any?>()

        /**
         * 持有生命周期的对象
         */
        private var lifecycleObserver: PlatformLifecycleObserver? = null

        fun withUrl(url: String): RequestBuilder {
            this.url = url
            return this
        }

        /**
         * A null or empty map leaves params unchanged, and the !! is reached only after that
         * emptiness check; keys already present are overwritten by putAll.
         */
        fun addParams(map: Map<String, Any?>?): RequestBuilder {
            if (!CollectionUtils.isMapEmpty(map)) {
                this.params.putAll(map!!)
            }
            return this
        }

        /**
         * Reading url when withUrl was never called throws UninitializedPropertyAccessException
         * before the emptiness check can run.
         */
        fun build(): RequestConfig {
            if (StringUtils.isTextEmpty(url)) {
                throw IllegalArgumentException("url is not null")
            }
            // The builder's maps are copied into the config's own maps with putAll, so later
            // changes to the builder do not reach this config.
            return RequestConfig()
                    .withUrl(url)
                    .setResponseType(responseType)
                    .addParams(params)
                    .setMethod(method)
                    .setLifecycleObserver(lifecycleObserver)
                    .addHeaders(headers)
        }
    }

    /**
     * Success needs a 2xx code and a non-null body; anything else goes to onErrorCallback with
     * NETWORK_ERROR.ordinal, which is 4. Example: a 404 reply gives (4, "response code is 404").
     */
    class ResponseCallback(private val onErrorCallback: Function2<Int, String, Unit>, private val onSuccessCallback: Function1<Any?, Unit>) : Observer<Any> {
        fun handleResponse(response: Response<*>) {
            if (response.isSuccessful) {
                val data = response.body()
                if (data != null) {
                    this.onSuccessCallback(data)
                } else {
                    this.onErrorCallback(NetworkError.NETWORK_ERROR.ordinal, "response body is NULL!")
                }
            } else {
                this.onErrorCallback(NetworkError.NETWORK_ERROR.ordinal, "response code is " + response.code())
            }
        }

        /**
         * Completion has no callback, so the caller hears of success only through onNext.
         */
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Stream errors use the same code 4, with the exception's text appended to the message.
         */
        override fun onError(e: Throwable) {
            this.onErrorCallback(NetworkError.NETWORK_ERROR.ordinal, "retrofit unkonw fails" + e)
        }

        override fun onNext(response: Any) {
            // Each item is cast to Response; an item of any other type throws ClassCastException
            // from onNext.
            this.handleResponse(response as Response<*>)
        }
    }

    /**
     * 网络请求
     */
    class RequestConfig {
        /**
         * 请求url
         */
        lateinit var url: String

        /**
         * 方式
         */
        private var method: Int = 2

        /**
         * 响应类型
         */
        private var responseType: Class<*>? = null

        /**
         * get/post 要添加的参数
         */
        private var params = mutableMapOf<String, Any?>()

        /**
         * 统一添加到请求中的headers
         */
        private var headers = mutableMapOf<String, Any?>()

        /**
         * 持有生命周期的对象
         */
        private var lifecycleObserver: PlatformLifecycleObserver? = null

        fun getMethod(): Int {
            return method
        }

        fun getResponseType(): Class<*>? {
            return responseType
        }

        fun setResponseType(responseType: Class<*>?): RequestConfig {
            this.responseType = responseType
            return this
        }

        /**
         * addHeaders and addParams merge into the existing maps rather than replacing them, and a
         * later value wins for a repeated key.
         */
        fun addHeaders(headers: Map<String, Any?>): RequestConfig {
            this.headers.putAll(headers)
            return this
        }

        fun setMethod(method: Int): RequestConfig {
            this.method = method
            return this
        }

        fun addParams(map: Map<String, Any?>): RequestConfig {
            this.params.putAll(map)
            return this
        }

        fun setLifecycleObserver(lifecycleObserver: PlatformLifecycleObserver?): RequestConfig {
            this.lifecycleObserver = lifecycleObserver
            return this
        }

        fun withUrl(url: String): RequestConfig {
            this.url = url
            return this
        }
    }
}
