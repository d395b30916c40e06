// Stand-in for FML's IConfigSpec.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.*;

public interface IConfigSpec {
    boolean isEmpty();
    boolean isCorrect(UnmodifiableCommentedConfig c);
    void correct(CommentedConfig c);
    void acceptConfig(ILoadedConfig c);

    interface ILoadedConfig {
        CommentedConfig config();
        void save();
    }
}
