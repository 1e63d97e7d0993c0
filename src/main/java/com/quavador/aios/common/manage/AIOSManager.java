package com.quavador.aios.common.manage;

import android.support.annotation.NonNull;

import com.quavador.aios.BusClient;

/**
 * AIOS内部总线控制 抽象基类
 */
public abstract class AIOSManager {

    /**
     * AIOS内部方法 开始初始化结点，如注册监听器
     */
    public abstract void onSubscribe();

    /**
     * AIOS内部方法 解除注册 终结结点，如解除注册监听器
     */
    public abstract void onUnsubscribe();

    /**
     * AIOS内部方法 处理内部ASR、nlu总线消息
     *
     * @param cmd 唯一标识的消息命令
     * @param args 传递的参数 数组形式，根据实际需要灵活修改处理
     * @throws NullPointerException never happen
     * @throws IllegalArgumentException never happen
     */
    public abstract void handleMessage(@NonNull String cmd, @NonNull String[] args)
            throws NullPointerException, IllegalArgumentException;

    /**
     * AIOS内部方法 处理内部第三方APP同步(阻塞)send总线消息
     *
     * @param req 内部通信命令
     * @param args 传递的参数 数组形式，根据实际需要灵活修改处理
     * @return 通信结果
     * @throws NullPointerException never happen
     * @throws IllegalArgumentException never happen
     */
    public abstract BusClient.RPCResult handleCall(@NonNull String req, @NonNull String[] args)
            throws NullPointerException, IllegalArgumentException;

    /**
     * AIOS内部方法 aios总线通信状态检测，如系统组件参数 如 bluetooth等
     *
     * @param req 状态检测请求，可能是依赖type 可能还需要根据subType
     * @param args 传递的参数 数组形式，根据实际需要灵活修改处理
     * @return 返回json格式，例如{"state": "start"}
     * @throws NullPointerException never happen
     * @throws IllegalArgumentException never happen
     */
    protected abstract String checkState(@NonNull String req, @NonNull String[] args)
            throws NullPointerException, IllegalArgumentException;

    /**
     * AIOS内部方法 aios总线通信参数校验
     *
     * @param value 待校验的参数
     * @return 校验结果
     */
    protected abstract boolean isNonNull(String value);

    /**
     * 获取参数
     *
     * @param args 数组形式
     * @param index 参数列表的索引值
     * @return 修整掉前后空格的完整参数
     * @throws IllegalArgumentException 索引值异常则抛出此异常
     */
    @NonNull
    protected String getValue(String[] args, int index) throws IllegalArgumentException {
        // Only an index at or past the end of args is turned into IllegalArgumentException. For
        // example, with args {" a ", "b"}, index 2 throws here.
        if (args.length <= index) {
            throw new IllegalArgumentException("IndexOutOfBoundsException , index :" + index);
        }
        // Leading and trailing spaces are trimmed, so with args {" a ", "b"}, index 0 returns "a".
        return args[index].trim();
    }
}
