package unnamed;

import java.io.Serializable;

public abstract class Lambda<R> implements FunctionBase<R>, Serializable {
    public final int arity;

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String rendered = Reflection.a.a(this);
        Intrinsics.a(rendered, "Reflection.renderLambdaToString(this)");
        return rendered;
    }

    public Lambda(int arity) {
        this.arity = arity;
    }
}
